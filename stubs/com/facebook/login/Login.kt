// Stand-in for the Facebook SDK's login (com.facebook:facebook-login): there is no Facebook app or
// login page to reach here, so a login attempt ends at once in the registered callback's onError
// (a FacebookException saying so); logOut drops the current token.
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
        callback?.onError(FacebookException("Facebook login is not available"))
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
