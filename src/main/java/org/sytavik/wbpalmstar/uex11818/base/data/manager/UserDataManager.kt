package org.sytavik.wbpalmstar.uex11818.base.data.manager

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.LoginOutput

/**
 * The signed-in user's data held for this process: the login data of the session and the
 * device fingerprint sent with each request.
 */
object UserDataManager {
    private var mLoginData: LoginOutput.Data? = null

    /** The device fingerprint (x-device-id), null until SplashActivity has made it. */
    var mFingerprinter: String? = null

    /** The login data of the session; an empty one when nobody is signed in. */
    @get:JvmName("loginDataValue")
    val loginData: LoginOutput.Data get() = getLoginData()

    fun getLoginData(): LoginOutput.Data = mLoginData ?: LoginOutput.Data()

    /** null clears it (logout). */
    fun setLoginData(data: LoginOutput.Data?) {
        mLoginData = data
    }

    @JvmName("fingerprint")
    fun getMFingerprinter(): String? = mFingerprinter
}
