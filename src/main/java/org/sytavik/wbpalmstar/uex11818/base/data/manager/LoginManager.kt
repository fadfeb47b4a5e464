package org.sytavik.wbpalmstar.uex11818.base.data.manager

import app.core.AppGlobals

/**
 * Login state. The session token is kept in preferences, so a restart finds it and can check it
 * with the server; the logged-in user's data lives in [UserDataManager.loginData]. The remembered
 * login name and password are kept in preferences too.
 */
object LoginManager {

    private const val KEY_TOKEN = "key-login-token"
    private const val KEY_LOGIN_NAME = "key-login-name"
    private const val KEY_PASSWORD = "key-login-password"
    private const val KEY_REMEMBER_PASSWORD = "key-remember-password"

    /** testFlag of the login data for a guest ("try play") session. */
    private const val GUEST_TEST_FLAG = 1

    private val prefs get() = SharedPreferencesManager(AppGlobals.context)

    /**
     * The message of the last kick-out, shown by whichever activity is in front; null once the
     * user has confirmed it.
     */
    var kickedOutMessage: String? = null
        private set

    /** A session is open when the current login data carries a token. */
    val isLogin: Boolean
        get() = !UserDataManager.loginData.token.isNullOrBlank()

    @JvmName("isLoginNow")
    fun isLogin(): Boolean = isLogin

    /** A guest (trial) session: logged in with login data marked as a test account. */
    val isGuestLogin: Boolean
        get() = isLogin && UserDataManager.loginData.testFlag == GUEST_TEST_FLAG

    @JvmName("isGuestLoginNow")
    fun isGuestLogin(): Boolean = isGuestLogin

    /** A member session: logged in and not a guest. */
    val isUserLogin: Boolean
        get() = isLogin && !isGuestLogin

    @JvmName("isUserLoginNow")
    fun isUserLogin(): Boolean = isUserLogin

    /** Deposit asks for complete user info and a bank card first when the config says so. */
    val isRechargeCheckBankCard: Boolean
        get() = AppConfigManager.isUserInfoVerifyOpen

    @JvmName("isRechargeCheckBankCardNow")
    fun isRechargeCheckBankCard(): Boolean = isRechargeCheckBankCard

    /** The user hides personal info from others ("1"). */
    val isHideInfo: Boolean
        get() = UserDataManager.userInfo.hideInfo == "1"

    /** A Google Authenticator key is bound ("1"); unbinding sets the status to "0". */
    val isBindGoogleAuth: Boolean
        get() = UserDataManager.userInfo.googleCodeKeyBindStatus == "1"

    @JvmName("isBindGoogleAuthNow")
    fun isBindGoogleAuth(): Boolean = isBindGoogleAuth

    val isFacebookBined: Boolean
        get() = UserDataManager.userInfo.facebookBindStatus == "1"

    val isGoogleBined: Boolean
        get() = UserDataManager.userInfo.googleBindStatus == "1"

    val isTelegramBined: Boolean
        get() = UserDataManager.userInfo.telegramBindStatus == "1"

    /** Keeps the session token across restarts; null or blank removes it. */
    fun saveToken(token: String?) {
        if (token.isNullOrBlank()) removeToken() else prefs.put(KEY_TOKEN, token)
    }

    /** The saved session token, "" when there is none. */
    fun loadToken(): String = prefs.get(KEY_TOKEN, "")

    fun removeToken() {
        prefs.remove(KEY_TOKEN)
    }

    fun saveKickedOutMessage(message: String?) {
        kickedOutMessage = message
    }

    fun saveLoginName(name: String?) {
        prefs.put(KEY_LOGIN_NAME, name.orEmpty())
    }

    fun loadLoginName(): String = prefs.get(KEY_LOGIN_NAME, "")

    /** The caller passes "" when the password is not to be remembered. */
    fun savePWD(password: String?) {
        prefs.put(KEY_PASSWORD, password.orEmpty())
    }

    fun loadPWD(): String = prefs.get(KEY_PASSWORD, "")

    fun saveRememberPasswordStatus(remember: Boolean) {
        prefs.put(KEY_REMEMBER_PASSWORD, remember)
    }

    fun loadRememberPasswordStatus(): Boolean = prefs.get(KEY_REMEMBER_PASSWORD, false)
}
