/*
 * Robolectric tests that drive the app's account screens end to end: sign-up from the home bar,
 * quick register with a texted code, forgotten password, Telegram and Facebook sign-in, and the
 * pop-up's login and register tabs. Each test seeds `app.server.state`, taps views, and calls
 * `follow` with a condition before reading the activity it returns. It then checks the server's
 * accounts, `LoginManager.isLogin()` and `UserDataManager.loginData`. The private `AppRun` helpers
 * chain the taps that several tests share, and the finder helpers return a dialog fragment only
 * while its dialog is showing. `tearDown` clears login, Facebook and app-config state held outside
 * the `AppRun`, so the next test starts logged out.
 */
package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext.CustomRegisterEditText
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.register.RegisterNewActivity
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import start.AppRun
import start.popUp
import start.popUpFromTheHomeBar
import start.confirmDialog
import start.logOut
import start.texts
import start.shownTexts
import start.signUpFromTheHomeBar
import android.webkit.WebView
import android.webkit.WebResourceRequest
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.coroutine.md5
import app.login.TelegramLoginDialog
import dialog.TelegramAuthDialogFragment
import org.robolectric.Shadows.shadowOf
import app.dialog.OtpVerifyDialog
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.register.BindingAccountActivity
import org.sytavik.wbpalmstar.uex11818.ui.register.ForgotPasswordActivity
import org.sytavik.wbpalmstar.uex11818.ui.register.LoginActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component.CustomEditText
import com.facebook.login.LoginManager as FacebookLoginManager

/** Sign up from the home top bar's "Register", against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {

    @After
    fun tearDown() {
        // Ends the session each test may have opened, so `LoginManager.isLogin()` starts false in
        // the next test.
        logOut()
        // Clears the user that `facebookSignIn` puts on the shared Facebook login manager, then
        // logs that manager out, so a later test signs in at Facebook only if it sets a user
        // itself.
        FacebookLoginManager.getInstance().signedInUser = null
        FacebookLoginManager.getInstance().logOut()
        // Kept by the app for its whole run (from the splash's third-login config).
        AppConfigManager.fbAppId = null
    }

    @Test
    fun signingUpFromTheHomeBarCreatesTheAccountLogsInAndOffersThePhoneCheck() = AppRun().use { app ->
        val register = app.signUpFromTheHomeBar("bobby01", "secret12")
        // Declared outside the lambda so the dialog found in the last run of the condition can
        // still be read once `follow` returns.
        var ask: Dialog? = null
        // The condition holds only when login has finished and the confirm dialog is up. Keeping
        // `confirmDialog()` in the same lambda ties `ask` to the moment both are true.
        app.follow { ask = confirmDialog(); LoginManager.isLogin() && ask != null }

        // The account is looked up by name on the server, so the full name and phone checked next
        // are what the sign-up sent, not what the screen shows.
        val account = app.server.state.findByName("bobby01")!!
        assertEquals("Bob Tran", account.fullName)
        assertEquals("0912345678", account.phone)
        assertEquals("bobby01", UserDataManager.loginData.userName)
        // The phone-check offer is identified by the app's own `verify_phone_tip` string, which
        // keeps the check independent of the test locale's wording.
        assertTrue(texts(ask!!.window!!.decorView).contains(register.getString(R.string.verify_phone_tip)))
        // "Not now": to the home page, logged in.
        ask!!.findViewById<View>(R.id.btn_negative).performClick()
        // Waiting for `block_logout` to be shown, not just for `MainActivity`, proves the home
        // page came back in its logged-in layout.
        val main = app.follow { it is MainActivity && it.findViewById<View>(R.id.block_logout)?.isShown == true }
        assertTrue(main.findViewById<View>(R.id.block_logout).isShown)
    }

    @Test
    fun aTakenAccountNameShowsTheServersError() = AppRun().use { app ->
        app.server.state.register("alice01", "x")

        app.signUpFromTheHomeBar("alice01", "secret12")
        var error: Dialog? = null
        // Only an error dialog is awaited here: `follow` returns the activity that is current when
        // it shows, and the next line checks that this is still the register screen.
        val shown = app.follow { error = confirmDialog(); error != null }

        assertTrue(shown is RegisterNewActivity)
        assertFalse(LoginManager.isLogin())
        assertTrue(texts(error!!.window!!.decorView).contains("Account already exists"))
        // Exactly one account with this name shows that the failed sign-up added no second record
        // next to the one seeded above.
        assertEquals(1, app.server.state.accounts.values.count { it.userName == "alice01" })
    }
    @Test
    fun signingInWithALinkedTelegramUserLogsIntoItsAccount() = AppRun().use { app ->
        app.server.state.register("tina01", "secret1".md5()).telegramId = 777001L
        // Signs in as a Telegram user whose id matches the linked account, so the server can
        // resolve the account from that id alone.
        app.telegramSignIn(777001L)
        app.follow { it is MainActivity && LoginManager.isLogin() }
        assertEquals("tina01", UserDataManager.loginData.userName)
    }

    @Test
    fun aTelegramUserWithNoAccountIsOfferedTheFirstTimeSettings() = AppRun().use { app ->
        app.server.state.register("tom01", "secret1".md5()).telegramId = 777001L
        // The id differs from the one linked to `tom01`, so the server finds no account and the
        // app has to offer the first-time settings.
        val register = app.telegramSignIn(777002L)
        app.follow { firstTimeSettings(it) != null }
        // The first-time settings dialog names its provider, and the same dialog class is checked
        // for "facebook" in the Facebook test.
        assertTrue(texts(firstTimeSettings(register)!!.dialog!!.window!!.decorView).contains("telegram"))
        assertFalse(LoginManager.isLogin())
    }

    @Test
    fun sendingTheQuickRegisterCodeAsksForThePictureCodeThenTextsThePhone() = AppRun().use { app ->
        val register = app.onTheQuickRegister()
        // The code field's own end button sends the code; this test repeats `sendCodeFrom` inline
        // so each step can be seen.
        val code = register.findViewById<CustomRegisterEditText>(R.id.edit_fast_register_phone_otp)
        // "Send code": the picture-code dialog, then the stand-in texts the code.
        code.findViewById<View>(R.id.tv_end_button).performClick()
        app.follow { otpDialog(it) != null }
        val dialogView = otpDialog(register)!!.requireView()
        // Types the same picture code `sendCodeFrom` uses before submitting the dialog.
        dialogView.findViewById<CustomRegisterEditText>(R.id.code_input).setContent("1234")
        dialogView.findViewById<View>(R.id.submit_button).performClick()
        // Waits on both sides: the server has stored a code for the phone, and no picture-code
        // dialog is showing any more.
        app.follow { app.server.state.otps["0912345678"] != null && otpDialog(it) == null }

        // The texted code has four characters; the forgotten-password tests type it back by
        // reading this same map entry.
        assertEquals(4, app.server.state.otps["0912345678"]!!.length)
        assertTrue(otpDialog(register) == null)
    }

    @Test
    fun theQuickRegisterChecksTheTextedCodeThenTheNewAccountIsBoundToThePhone() = AppRun().use { app ->
        val register = app.onTheQuickRegister()
        register.findViewById<CustomRegisterEditText>(R.id.edit_fast_real_name).setContent("Dave Tran")
        // Sending the code comes before typing it, because the code only exists on the server
        // after this call.
        app.sendCodeFrom(register, R.id.edit_fast_register_phone_otp)
        // Reads the texted code straight from the server, as a user would read it from the phone.
        register.findViewById<CustomRegisterEditText>(R.id.edit_fast_register_phone_otp).setContent(app.server.state.otps["0912345678"]!!)
        register.findViewById<View>(R.id.submit_button).performClick()
        // The code is right: on to bind a new account to the phone.
        val bind = app.follow { it is BindingAccountActivity }
        assertTrue(bind is BindingAccountActivity)
        bind.findViewById<CustomRegisterEditText>(R.id.edit_id).setContent("dave01")
        bind.findViewById<CustomRegisterEditText>(R.id.edit_pw).setContent("secret12")
        bind.findViewById<CustomRegisterEditText>(R.id.edit_pw_check).setContent("secret12")
        bind.findViewById<View>(R.id.btn_submit).performClick()
        // `bind.isFinishing` as well as login makes sure the bind screen has closed itself after
        // creating the account.
        app.follow { LoginManager.isLogin() && bind.isFinishing }

        assertEquals("0912345678", app.server.state.findByName("dave01")!!.phone)
        assertEquals("dave01", UserDataManager.loginData.userName)
    }

    @Test
    fun aForgottenPasswordIsResetWithTheTextedCodeThenLogsIn() = AppRun().use { app ->
        val account = app.server.state.register("carol01", "secret1".md5()).apply { phone = "0912345678" }
        // The login screen stays under the forgot-password screen and is used again after the
        // reset.
        val (login, forgot) = app.onForgotPasswordWithTheCodeSent()
        forgot.findViewById<CustomRegisterEditText>(R.id.edit_phone_otp).setContent(app.server.state.otps["0912345678"]!!)
        forgot.findViewById<View>(R.id.btn_next).performClick()
        // `reset_password_layout` becoming visible is the sign that the code step passed; the
        // wrong-code test checks the opposite.
        app.follow { forgot.findViewById<View>(R.id.reset_password_layout).isShown }
        forgot.findViewById<CustomRegisterEditText>(R.id.edit_pw).setContent("newpass1")
        forgot.findViewById<CustomRegisterEditText>(R.id.edit_pw_check).setContent("newpass1")
        forgot.findViewById<View>(R.id.btn_reset_password).performClick()
        // Done: back to the login screen under it.
        app.follow { forgot.isFinishing }

        assertTrue(forgot.isFinishing)
        // The reset is checked on the seeded `account` object itself, with the new password stored
        // as MD5.
        assertEquals("newpass1".md5(), account.password)
        // Logging in with the new password on the login screen left under the finished one shows
        // the reset took effect end to end.
        login.findViewById<EditText>(R.id.et_account).setText("carol01")
        login.findViewById<EditText>(R.id.et_password).setText("newpass1")
        login.findViewById<View>(R.id.btn_login).performClick()
        app.follow { LoginManager.isLogin() && login.isFinishing }
        assertEquals("carol01", UserDataManager.loginData.userName)
    }

    @Test
    fun aShortCodeOrUnmatchedPasswordsLeaveTheForgottenPasswordButtonsForTheCorrectedInput() = AppRun().use { app ->
        val account = app.server.state.register("carol02", "secret1".md5()).apply { phone = "0912345678" }
        val forgot = app.onForgotPasswordWithTheCodeSent().second
        val next = forgot.findViewById<View>(R.id.btn_next)
        // Two characters is shorter than the four-character texted code, so this input must not
        // move the screen on.
        forgot.findViewById<CustomRegisterEditText>(R.id.edit_phone_otp).setContent("12")
        next.performClick()
        // `next` is still enabled after the refused tap, so the user can correct the code and tap
        // again, as the next lines do.
        assertTrue(next.isEnabled)
        forgot.findViewById<CustomRegisterEditText>(R.id.edit_phone_otp).setContent(app.server.state.otps["0912345678"]!!)
        next.performClick()
        app.follow { forgot.findViewById<View>(R.id.reset_password_layout).isShown }

        val reset = forgot.findViewById<View>(R.id.btn_reset_password)
        forgot.findViewById<CustomRegisterEditText>(R.id.edit_pw).setContent("newpass1")
        forgot.findViewById<CustomRegisterEditText>(R.id.edit_pw_check).setContent("newpass2")
        reset.performClick()
        // With the confirmation "newpass2" not matching "newpass1", the reset is refused and the
        // button stays usable for the corrected entry.
        assertTrue(reset.isEnabled)
        forgot.findViewById<CustomRegisterEditText>(R.id.edit_pw_check).setContent("newpass1")
        reset.performClick()
        app.follow { forgot.isFinishing }
        assertEquals("newpass1".md5(), account.password)
    }

    @Test
    fun aWrongTextedCodeKeepsTheForgottenPasswordOnThePhoneStep() = AppRun().use { app ->
        app.server.state.register("carol01", "secret1".md5()).phone = "0912345678"
        val forgot = app.onForgotPasswordWithTheCodeSent().second
        // Picks a code that can't match the texted one: if the server sent "1111" the test types
        // "2222", otherwise "1111".
        val wrong = if (app.server.state.otps["0912345678"] == "1111") "2222" else "1111"
        forgot.findViewById<CustomRegisterEditText>(R.id.edit_phone_otp).setContent(wrong)
        forgot.findViewById<View>(R.id.btn_next).performClick()
        var error: Dialog? = null
        app.follow { error = confirmDialog(); error != null }

        assertTrue(texts(error!!.window!!.decorView).contains("Wrong verification code"))
        assertFalse(forgot.findViewById<View>(R.id.reset_password_layout).isShown)
        // The stored password is still the seeded MD5, so the wrong code changed nothing on the
        // server.
        assertEquals("secret1".md5(), app.server.state.findByName("carol01")!!.password)
    }

    /**
     * From the start, the home bar's "Log in", its "Forgot password?", the phone typed and "Send
     * code" (the picture-code dialog, then the stand-in texts the code); the login and forgot-password screens.
     */
    private fun AppRun.onForgotPasswordWithTheCodeSent(): Pair<Activity, Activity> {
        // Each step waits for its screen through `launch` or `follow` before touching views,
        // because taps only start the next activity.
        val main = launch { it is MainActivity }
        main.findViewById<View>(R.id.btn_login).performClick()
        val login = follow { it is LoginActivity }
        login.findViewById<View>(R.id.tv_forgot_password).performClick()
        val forgot = follow { it is ForgotPasswordActivity }
        forgot.findViewById<CustomRegisterEditText>(R.id.edit_phone).setContent("0912345678")
        // Sends the code from the forgot-password screen's OTP field, using the phone typed just
        // above.
        sendCodeFrom(forgot, R.id.edit_phone_otp)
        return login to forgot
    }

    /** The code field [codeField]'s "Send code" on [screen]: the picture-code dialog, then the stand-in texts the code. */
    private fun AppRun.sendCodeFrom(screen: Activity, codeField: Int) {
        screen.findViewById<CustomRegisterEditText>(codeField).findViewById<View>(R.id.tv_end_button).performClick()
        follow { otpDialog(it) != null }
        // `otpDialog` is looked up on `screen`, not on the activity `follow` matched, because the
        // dialog belongs to that screen's fragment manager.
        val dialogView = otpDialog(screen)!!.requireView()
        dialogView.findViewById<CustomRegisterEditText>(R.id.code_input).setContent("1234")
        dialogView.findViewById<View>(R.id.submit_button).performClick()
        // The phone is fixed here and matches the one the callers type, so this wait only ends for
        // a code sent to that number.
        follow { server.state.otps["0912345678"] != null && otpDialog(it) == null }
    }

    /** From the start, the home bar's "Register" switched to the quick register, the phone typed. */
    private fun AppRun.onTheQuickRegister(): Activity {
        val main = launch { it is MainActivity }
        main.findViewById<View>(R.id.btn_register).performClick()
        val register = follow { it is RegisterNewActivity }
        // `mode_toggle` switches the register screen to its quick mode, where the phone and
        // texted-code fields are the inputs used.
        register.findViewById<View>(R.id.mode_toggle).performClick()
        register.findViewById<CustomRegisterEditText>(R.id.edit_fast_register_phone).setContent("0912345678")
        return register
    }

    /**
     * Returns the first `OtpVerifyDialog` whose dialog is showing, or null when none is. A
     * dismissed one still held by the fragment manager doesn't count.
     */
    private fun otpDialog(activity: Activity): OtpVerifyDialog? = (activity as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<OtpVerifyDialog>().firstOrNull { it.dialog?.isShowing == true }

    /**
     * From the start, on a platform offering Telegram sign-in: the home bar's "Register", its
     * Telegram icon, then the Telegram login page answering with the signed user [telegramId]
     * (what Telegram's widget hands to the page's AndroidBridge).
     */
    private fun AppRun.telegramSignIn(telegramId: Long): Activity {
        // The server must offer Telegram sign-in before launch, because the register screen only
        // shows `iv_tg` when it does.
        server.state.telegramSignIn = true
        val main = launch { it is MainActivity }
        main.findViewById<View>(R.id.btn_register).performClick()
        // Waits for the Telegram icon to be shown, not just for the register screen, so the tap
        // below lands on a visible view.
        val register = follow { it is RegisterNewActivity && it.findViewById<View>(R.id.iv_tg).isShown }
        register.findViewById<View>(R.id.iv_tg).performClick()
        follow { telegramPage(it) != null }
        // Reads the object the login page registered under the JavaScript name `AndroidBridge`;
        // its class isn't known to the test, so it is reached by reflection.
        val bridge = shadowOf(telegramPage(register)!!).getJavascriptInterface("AndroidBridge")
        // Calls `onTelegramAuth` with the JSON the page would pass. `auth_date` is the current
        // time in seconds (milliseconds divided by 1000).
        bridge.javaClass.getMethod("onTelegramAuth", String::class.java).apply { isAccessible = true }
            .invoke(bridge, """{"id":$telegramId,"first_name":"Tg","username":"tg$telegramId","auth_date":${System.currentTimeMillis() / 1000},"hash":"5f1c0e"}""")
        return register
    }

    @Test
    fun anIntentLinkOnTheTelegramPageOpensNoScreenOfTheApp() = AppRun().use { app ->
        app.server.state.telegramSignIn = true
        app.launch { it is MainActivity }.findViewById<View>(R.id.btn_register).performClick()
        val register = app.follow { it is RegisterNewActivity && it.findViewById<View>(R.id.iv_tg).isShown }
        register.findViewById<View>(R.id.iv_tg).performClick()
        app.follow { telegramPage(it) != null }
        val page = telegramPage(register)!!
        // An `intent:` link whose component names the app's own `MainActivity`, as a page could
        // try in order to open an inner screen.
        val link = Uri.parse("intent://open#Intent;scheme=tg;component=${register.packageName}/${MainActivity::class.java.name};end")
        // Hands the link to the page's `WebViewClient` as a main-frame GET with a user gesture,
        // the way a tap on a link would arrive.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, object : WebResourceRequest {
            override fun getUrl() = link
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // Whatever the client started is read from the register activity's shadow: its component
        // must be gone and it must be marked browsable.
        val opened = shadowOf(register).nextStartedActivity
        assertEquals(null, opened.component)
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE))
    }

    @Test
    fun signingInWithALinkedFacebookUserLogsIntoItsAccount() = AppRun().use { app ->
        app.server.state.register("fiona01", "secret1".md5()).facebookId = "5001"
        // The Facebook id passed matches the linked account's `facebookId`, so the sign-in
        // resolves to `fiona01`.
        app.facebookSignIn("5001")
        app.follow { it is MainActivity && LoginManager.isLogin() }
        assertEquals("fiona01", UserDataManager.loginData.userName)
    }

    @Test
    fun aFacebookUserWithNoAccountIsOfferedTheFirstTimeSettings() = AppRun().use { app ->
        app.server.state.register("fred01", "secret1".md5()).facebookId = "5001"
        val register = app.facebookSignIn("5002")
        app.follow { firstTimeSettings(it) != null }
        // The same first-time settings dialog as for Telegram is shown, naming "facebook" as the
        // provider this time.
        assertTrue(texts(firstTimeSettings(register)!!.dialog!!.window!!.decorView).contains("facebook"))
        assertFalse(LoginManager.isLogin())
    }

    /**
     * From the start, on a platform offering Facebook sign-in: the home bar's "Register", then its
     * Facebook icon, with [facebookUser] the one signing in at Facebook's login.
     */
    private fun AppRun.facebookSignIn(facebookUser: String): Activity {
        server.state.facebookSignIn = true
        // Set before the tap, so the user is already waiting at Facebook's login when the icon
        // opens it.
        FacebookLoginManager.getInstance().signedInUser = facebookUser
        val main = launch { it is MainActivity }
        main.findViewById<View>(R.id.btn_register).performClick()
        val register = follow { it is RegisterNewActivity && it.findViewById<View>(R.id.iv_fb).isShown }
        // Fails early with a clear assertion if the Facebook icon isn't visible, rather than
        // silently clicking a hidden view.
        assertTrue(register.findViewById<View>(R.id.iv_fb).isShown)
        register.findViewById<View>(R.id.iv_fb).performClick()
        return register
    }

    /**
     * Returns the `webview` inside the first showing `TelegramLoginDialog`, or null while none is
     * showing or its view isn't created.
     */
    private fun telegramPage(activity: Activity): WebView? = (activity as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<TelegramLoginDialog>().firstOrNull { it.dialog?.isShowing == true }?.view?.findViewById(R.id.webview)

    /**
     * Finds the showing `TelegramAuthDialogFragment`; both the Telegram and the Facebook tests use
     * it for the first-time settings.
     */
    private fun firstTimeSettings(activity: Activity): DialogFragment? = (activity as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<TelegramAuthDialogFragment>().firstOrNull { it.dialog?.isShowing == true }

    @Test
    fun loggingInThroughThePopUpComesBackToTheMainScreenLoggedIn() = AppRun().use { app ->
        app.server.state.register("paula01", "secret1".md5())
        // The pop-up is opened from the home bar's login button; its page view is read with
        // `requireView`.
        val popUp = app.popUpFromTheHomeBar(R.id.btn_login)
        val page = popUp.requireView()
        page.findViewById<CustomEditText>(R.id.edit_id).setContent("paula01")
        page.findViewById<CustomEditText>(R.id.edit_pw).setContent("secret1")
        page.findViewById<View>(R.id.view_button).performClick()
        // Done only when the main screen is back, the user is logged in and no pop-up is showing.
        app.follow { it is MainActivity && LoginManager.isLogin() && popUp(it) == null }

        assertEquals("paula01", UserDataManager.loginData.userName)
    }

    @Test
    fun aWrongPasswordInThePopUpShowsTheServersMessage() = AppRun().use { app ->
        app.server.state.register("paula01", "secret1".md5())
        val popUp = app.popUpFromTheHomeBar(R.id.btn_login)
        val page = popUp.requireView()
        page.findViewById<CustomEditText>(R.id.edit_id).setContent("paula01")
        page.findViewById<CustomEditText>(R.id.edit_pw).setContent("wrong1")
        page.findViewById<View>(R.id.view_button).performClick()
        var error: Dialog? = null
        app.follow { error = confirmDialog(); error != null }

        assertTrue(texts(error!!.window!!.decorView).contains("Wrong password"))
        assertFalse(LoginManager.isLogin())
        // After the wrong password the pop-up is still showing, so the user can try again without
        // reopening it.
        assertTrue(popUp.dialog!!.isShowing)
    }

    @Test
    fun registeringOnThePopUpsRegisterTabCreatesTheAccountAndLogsIn() = AppRun().use { app ->
        val popUp = app.popUpFromTheHomeBar(R.id.btn_register)
        // Fills every field the register page turns on, with both password fields the same.
        fillThePopUpsRegisterPage(popUp.requireView(), "carla01", "secret12", "secret12")
        popUp.requireView().findViewById<View>(R.id.view_button).performClick()
        app.follow { it is MainActivity && LoginManager.isLogin() && popUp(it) == null }

        assertEquals("Carla Vu", app.server.state.findByName("carla01")!!.fullName)
        assertEquals("carla01", UserDataManager.loginData.userName)
    }

    @Test
    fun aPasswordConfirmationThatDiffersIsRefusedByThePopUpsRegisterPage() = AppRun().use { app ->
        val popUp = app.popUpFromTheHomeBar(R.id.btn_register)
        val page = popUp.requireView()
        fillThePopUpsRegisterPage(page, "carla01", "secret12", "secret13")
        page.findViewById<View>(R.id.view_button).performClick()
        // The expected mismatch text is read from the app's resources, so the wait below compares
        // against the localized message.
        val mismatch = page.context.getString(R.string.validator_password_confirm_mismatch)
        // Only the texts shown inside `edit_pw_check` are searched, so the message has to appear
        // on that field.
        app.follow { shownTexts(page.findViewById(R.id.edit_pw_check)).contains(mismatch) }

        // No account on the server means the page refused the form before sending it.
        assertEquals(null, app.server.state.findByName("carla01"))
        assertFalse(LoginManager.isLogin())
        assertTrue(popUp.dialog!!.isShowing)
    }

    /** The register page's fields the stand-in's config turns on. */
    private fun fillThePopUpsRegisterPage(page: View, account: String, password: String, again: String) {
        // Local shorthand that types `text` into the `CustomEditText` with id `id` on `page`.
        fun field(id: Int, text: String) = page.findViewById<CustomEditText>(id).setContent(text)
        field(R.id.edit_account, account)
        field(R.id.edit_pw, password)
        field(R.id.edit_pw_check, again)
        field(R.id.edit_real_name, "Carla Vu")
        field(R.id.edit_register_phone, "0912345679")
        field(R.id.edit_register_mail, "carla@example.com")
        // The four withdraw-password boxes are plain `EditText`s, each given one digit.
        listOf(R.id.edit_withdraw_pwd1, R.id.edit_withdraw_pwd2, R.id.edit_withdraw_pwd3, R.id.edit_withdraw_pwd4)
            .forEach { page.findViewById<EditText>(it).setText("2") }
    }
}
