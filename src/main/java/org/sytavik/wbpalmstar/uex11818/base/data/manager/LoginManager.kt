package org.sytavik.wbpalmstar.uex11818.base.data.manager

import app.core.AppGlobals

/**
 * The session: its token is kept in the app's preferences, so a session outlives the process. A
 * session is a guest (trial) one when the login data says testFlag 1.
 */
object LoginManager {
    private const val KEY_TOKEN = "key-login-token"

    private val preferences: SharedPreferencesManager
        get() = SharedPreferencesManager(AppGlobals.context)

    fun saveToken(token: String?) {
        preferences.put(KEY_TOKEN, token.orEmpty())
    }

    /** The saved token, "" when there is none. */
    fun loadToken(): String = preferences.get(KEY_TOKEN, "")

    fun removeToken() {
        preferences.remove(KEY_TOKEN)
    }

    /** A session is open (member or guest): a token is saved. */
    fun isLogin(): Boolean = loadToken().isNotBlank()

    /** A guest (trial) session is open. */
    fun isGuestLogin(): Boolean = isLogin() && UserDataManager.getLoginData().testFlag == 1

    /** A member session is open: logged in and not as a guest. */
    fun isUserLogin(): Boolean = isLogin() && !isGuestLogin()

    @get:JvmName("isLoginState")
    val isLogin: Boolean get() = isLogin()

    @get:JvmName("isGuestLoginState")
    val isGuestLogin: Boolean get() = isGuestLogin()

    @get:JvmName("isUserLoginState")
    val isUserLogin: Boolean get() = isUserLogin()
}
