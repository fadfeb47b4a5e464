package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.coroutine.md5
import app.dialog.ConfirmDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import org.sytavik.wbpalmstar.uex11818.ui.register.LoginActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.register.RegisterNewActivity
import server.GoogleTotp
import server.State
import start.AppRun
import start.texts
import start.shownTexts
import start.logOut
import start.logInFromTheHomeBar
import start.tapSideMenu
import start.popUp
import start.popUpFromTheHomeBar
import start.shownDialog
import app.dialog.OtpVerifyDialog
import app.googleauth.GoogleAuthIdDialog
import app.util.StartupDialogManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component.CustomEditText
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext.CustomRegisterEditText

/** Login and register from the home top bar's buttons, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @After
    fun tearDown() {
        logOut()
        // A pop-up left showing stays the app's current dialog (a static) for the next test.
        StartupDialogManager.setCurrentDialog(null)
        // So is a kick-out message not confirmed: every screen resumed later would show it.
        LoginManager.saveKickedOutMessage(null)
    }

    private fun errorDialog() = ShadowDialog.getShownDialogs().lastOrNull { it is ConfirmDialog && it.isShowing }

    /** From the start, the home top bar's "Log in", then the account and password typed in and sent. */
    private fun logIn(app: AppRun, account: String, password: String): Activity {
        val main = app.launch { it is MainActivity }
        main.findViewById<View>(R.id.btn_login).performClick()
        val login = app.follow { it is LoginActivity }
        login.findViewById<EditText>(R.id.et_account).setText(account)
        login.findViewById<EditText>(R.id.et_password).setText(password)
        login.findViewById<View>(R.id.btn_login).performClick()
        return login
    }

    @Test
    fun loggingInFromTheHomeBarComesBackToTheMainScreenLoggedIn() = AppRun().use { app ->
        val account = app.server.state.register("alice01", "secret1".md5())
        app.server.state.post(account, 1500.0, State.BILL_DEPOSIT, "Deposit")

        val login = logIn(app, "alice01", "secret1")
        val main = app.follow { it is MainActivity && LoginManager.isLogin() }

        assertTrue(main is MainActivity)
        assertTrue(login.isFinishing)
        assertEquals("alice01", UserDataManager.loginData.userName)
        // The home top bar: the login buttons give way to the balance.
        app.follow { it.findViewById<View>(R.id.block_logout).isShown && it.findViewById<TextView>(R.id.tv_money).text.isNotEmpty() }
        assertFalse(main.findViewById<View>(R.id.auth_group).isShown)
        assertTrue(main.findViewById<View>(R.id.block_logout).isShown)
        assertEquals("1,500", main.findViewById<TextView>(R.id.tv_money).text.toString())
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() = AppRun().use { app ->
        app.server.state.register("alice01", "secret1".md5())

        logIn(app, "alice01", "wrong1")
        val shown = app.follow { errorDialog() != null }

        assertTrue(shown is LoginActivity)
        assertFalse(LoginManager.isLogin())
        assertTrue(texts(errorDialog()!!.window!!.decorView).contains("Wrong password"))
    }

    @Test
    fun playingAsAGuestFromTheRegisterScreenLogsInTheStandInsTrialAccount() = AppRun().use { app ->
        val main = app.launch { it is MainActivity }
        main.findViewById<View>(R.id.btn_register).performClick()
        val register = app.follow { it is RegisterNewActivity }

        register.findViewById<View>(R.id.btn_guest).performClick()
        app.follow { it is MainActivity && LoginManager.isLogin() }

        // The stand-in made a trial account with its trial money and a session for the app's token.
        assertTrue(LoginManager.isLogin())
        val guest = app.server.state.session(LoginManager.loadToken())!!
        assertTrue(guest.guest)
        assertEquals(guest.userName, UserDataManager.loginData.userName)
        assertTrue(LoginManager.isGuestLogin())
        // The home top bar shows the trial balance instead of the login buttons.
        app.follow { it.findViewById<View>(R.id.block_logout)?.isShown == true && it.findViewById<TextView>(R.id.tv_money).text.isNotEmpty() }
        assertFalse(main.findViewById<View>(R.id.auth_group).isShown)
        assertEquals("2,000", main.findViewById<TextView>(R.id.tv_money).text.toString())
    }

    @Test
    fun loggingOutFromTheSideMenuEndsTheSessionAndBringsBackTheLoginButtons() = AppRun().use { app ->
        app.server.state.register("alice02", "secret1".md5())
        val main = app.logInFromTheHomeBar("alice02")
        val token = LoginManager.loadToken()
        assertTrue(app.server.state.session(token) != null)

        app.tapSideMenu(main, "menu_out")
        app.follow { app.server.state.session(token) == null && !LoginManager.isLogin() }
        assertTrue(app.server.state.session(token) == null)
        assertFalse(LoginManager.isLogin())

        // Back on the home tab, the top bar offers Log in and Sign up again.
        main.window.decorView.findViewWithTag<ViewGroup>("HOME").getChildAt(0).performClick()
        app.follow { it.findViewById<View>(R.id.auth_group)?.isShown == true }
        assertTrue(main.findViewById<View>(R.id.auth_group).isShown)
        assertFalse(main.findViewById<View>(R.id.block_logout).isShown)
        assertEquals(listOf("Log in", "Sign up"), listOf(R.id.btn_login, R.id.btn_register).map { main.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun loggingInWithATextedCodeOnThePopUpsPhoneLogin() = AppRun().use { app ->
        app.server.state.register("olga01", "secret1".md5()).phone = "0912345678"
        app.server.state.phoneLogin = true
        val popUp = app.popUpFromTheHomeBar(R.id.btn_login)
        val page = popUp.requireView()
        // The login page's mode switch: the phone and its texted code instead of account and password.
        page.findViewById<View>(R.id.tv_switch_mode).performClick()
        app.follow { page.findViewById<View>(R.id.edit_verify_phone).isShown }
        page.findViewById<CustomEditText>(R.id.edit_verify_phone).setContent("0912345678")
        val code = page.findViewById<CustomEditText>(R.id.edit_verify_phone_otp)
        // "Send code": the picture-code dialog, then the stand-in texts the code.
        code.findViewById<View>(R.id.tv_phone_otp_btn).performClick()
        val main = app.follow { shownDialog<OtpVerifyDialog>(it) != null }
        val dialogView = shownDialog<OtpVerifyDialog>(main)!!.requireView()
        dialogView.findViewById<CustomRegisterEditText>(R.id.code_input).setContent("1234")
        dialogView.findViewById<View>(R.id.submit_button).performClick()
        app.follow { app.server.state.otps["0912345678"] != null && shownDialog<OtpVerifyDialog>(it) == null }
        assertTrue(app.server.state.otps["0912345678"] != null)

        code.setContent(app.server.state.otps["0912345678"]!!)
        page.findViewById<View>(R.id.view_button).performClick()
        app.follow { it is MainActivity && LoginManager.isLogin() && popUp(it) == null }

        assertTrue(LoginManager.isLogin())
        assertEquals("olga01", UserDataManager.loginData.userName)
        assertTrue(popUp(main) == null)
    }

    @Test
    fun aMemberBoundToGoogleAuthenticatorLogsInOnThePopUpWithItsCode() = AppRun().use { app ->
        val account = app.server.state.register("gina01", "secret1".md5())
        account.googleKey = GoogleTotp.newKey(42)
        account.googleBound = true
        app.server.state.googleAuthLogin = true
        val popUp = app.popUpFromTheHomeBar(R.id.btn_login)
        val page = popUp.requireView()
        page.findViewById<CustomEditText>(R.id.edit_id).setContent("gina01")
        page.findViewById<CustomEditText>(R.id.edit_pw).setContent("secret1")
        // The stand-in's validCodeEnable answers that the member is bound: the app asks the authenticator's code.
        fun logInWithCode(code: String) {
            page.findViewById<View>(R.id.view_button).performClick()
            val main = app.follow { shownDialog<GoogleAuthIdDialog>(it) != null }
            val dialog = shownDialog<GoogleAuthIdDialog>(main)!!.requireView()
            dialog.findViewById<EditText>(R.id.et_auth_id).setText(code)
            dialog.findViewById<View>(R.id.btn_confirm).performClick()
        }
        logInWithCode("000000")
        app.follow { errorDialog() != null }
        assertTrue(texts(errorDialog()!!.window!!.decorView).contains("Wrong Google Authenticator code"))
        assertFalse(LoginManager.isLogin())
        errorDialog()!!.dismiss()

        logInWithCode(GoogleTotp.code(account.googleKey))
        app.follow { it is MainActivity && LoginManager.isLogin() && popUp(it) == null }
        assertEquals("gina01", UserDataManager.loginData.userName)
    }

    @Test
    fun thePopUpsPhoneLoginWithoutTheTextedCodeAsksForItInsteadOfLoggingIn() = AppRun().use { app ->
        app.server.state.register("olga02", "secret1".md5()).phone = "0912345678"
        app.server.state.phoneLogin = true
        val popUp = app.popUpFromTheHomeBar(R.id.btn_login)
        val page = popUp.requireView()
        page.findViewById<View>(R.id.tv_switch_mode).performClick()
        app.follow { page.findViewById<View>(R.id.edit_verify_phone).isShown }
        page.findViewById<CustomEditText>(R.id.edit_verify_phone).setContent("0912345678")
        val code = page.findViewById<CustomEditText>(R.id.edit_verify_phone_otp)

        // No code asked for or typed: the page says so under the code's field, and sends nothing to the stand-in
        // (which would refuse an empty code with its "Wrong verification code" dialog).
        page.findViewById<View>(R.id.view_button).performClick()
        app.follow { shownTexts(code).contains("Please enter the one-time code") || errorDialog() != null }

        assertTrue(shownTexts(code).contains("Please enter the one-time code"))
        assertTrue(errorDialog() == null)
        assertFalse(LoginManager.isLogin())
    }

    @Test
    fun aKickOutMessageNotYetConfirmedShowsOnTheNextScreenOpened() = AppRun().use { app ->
        val main = app.launch { it is MainActivity }
        // A screen told of a kick-out (a 401) keeps the server's message as showTokenExpiredDialog does, for the
        // screen that comes to the front next: that one shows it once it resumes.
        LoginManager.saveKickedOutMessage("token invalid, please log in again")
        main.findViewById<View>(R.id.btn_login).performClick()
        val login = app.follow { it is LoginActivity && errorDialog() != null }

        assertTrue(login is LoginActivity)
        assertTrue(errorDialog() != null)
        assertTrue(texts(errorDialog()!!.window!!.decorView).containsAll(listOf("Token expired title", "token invalid, please log in again")))
    }
}
