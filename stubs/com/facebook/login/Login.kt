// Stand-in for the Facebook SDK's login (com.facebook:facebook-login): there is no Facebook app or
// login page to reach here. A login signs in the Facebook user set on [LoginManager.signedInUser]
// (the person at Facebook's login page; only a test sets one): the current AccessToken becomes a
// token naming that user, and the registered callback gets onSuccess. With no such user the attempt
// ends at once in onError (a FacebookException saying so). logOut drops the current token.
package com.facebook.login

import android.app.Activity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.internal.CallbackManagerImpl

class LoginResult(val accessToken: AccessToken, val recentlyGrantedPermissions: Set<String>)

class LoginManager private constructor() {
    private var callback: FacebookCallback<LoginResult>? = null

    /** The Facebook user id a login signs in as (its token is the id itself); null: no login reachable. */
    var signedInUser: String? = null

    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>) {
        this.callback = callback
        (callbackManager as? CallbackManagerImpl)?.registerCallback(
            CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()
        ) { resultCode, _ ->
            if (resultCode == Activity.RESULT_CANCELED) callback.onCancel()
            true
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>?) {
        val user = signedInUser
        if (user == null) {
            callback?.onError(FacebookException("Facebook login is not available"))
            return
        }
        val token = AccessToken(user)
        AccessToken.setCurrentAccessToken(token)
        callback?.onSuccess(LoginResult(token, permissions.orEmpty().toSet()))
    }

    fun logOut() {
        AccessToken.setCurrentAccessToken(null)
    }

    companion object {
        private val shared by lazy { LoginManager() }

        @JvmStatic
        fun getInstance(): LoginManager = shared
    }
}
