// Stand-in for the Facebook Android SDK's core (com.facebook:facebook-core): the SDK needs an app id,
// its initialisation and graph.facebook.com, none of which a run here has. AccessToken, the callback
// types and FacebookSdk's settings as the app calls them; no Facebook server is reached.
package com.facebook

import android.content.Context
import android.content.Intent

/** The signed-in Facebook session's token; there is none until a login succeeds. */
class AccessToken(val token: String) {
    companion object {
        private var current: AccessToken? = null

        @JvmStatic
        fun getCurrentAccessToken(): AccessToken? = current

        @JvmStatic
        fun setCurrentAccessToken(accessToken: AccessToken?) {
            current = accessToken
        }
    }
}

open class FacebookException(message: String? = null) : RuntimeException(message)

class FacebookAuthorizationException(message: String? = null) : FacebookException(message)

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

/** Hands activity results of the login request code to the callbacks registered on it. */
interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = com.facebook.internal.CallbackManagerImpl()
    }
}

/** The SDK's settings: the app id and client token from the platform's config. */
object FacebookSdk {
    private var applicationId: String? = null
    private var clientToken: String? = null
    private var initialized = false

    @JvmStatic
    fun setApplicationId(id: String) {
        applicationId = id
    }

    @JvmStatic
    fun setClientToken(token: String) {
        clientToken = token
    }

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun sdkInitialize(context: Context?) {
        initialized = !applicationId.isNullOrEmpty()
    }

    @JvmStatic
    fun isInitialized(): Boolean = initialized
}
