/*
 * Covers account screens reached from a session: binding a Google authenticator, changing the
 * login password, entering the real name and a bank card before a deposit, and verifying a phone
 * after sign-up. Each test registers an account in the server state held by AppRun, drives the
 * screens by view ids, waits with app.follow, and then checks both the screen and what the server
 * stored. Private AppRun helpers lead from launch to the identity or password screen. The dialog
 * finders return only fragments whose dialog is showing, and tearDown logs out after each test.
 */
package org.sytavik.wbpalmstar.uex11818

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.coroutine.md5
import app.googleauth.GoogleAuthLinkSuccessDialog
import app.googleauth.GoogleAuthSuccessFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.googleauth.GoogleAuthActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.change_password.UpdatePWDActivity
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowDialog
import start.shownTexts
import server.GoogleTotp
import start.AppRun
import start.loggedIn
import start.logOut
import start.shows
import start.confirmDialog
import start.tapText
import start.textView
import android.view.ViewGroup
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.money.UserInfoSettingActivity
import org.sytavik.wbpalmstar.uex11818.ui.mine.bank.AddBankActivity
import org.sytavik.wbpalmstar.uex11818.ui.money.MoneyFragment
import app.dialog.OtpVerifyDialog
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext.CustomRegisterEditText
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component.CustomEditText
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_profile.MinePhoneVerifyActivity
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import start.signUpFromTheHomeBar

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    @After
    fun tearDown() {
        logOut()
    }

    @Test
    fun bindingGoogleAuthenticatorWithItsCodeLinksTheAccount() = AppRun().use { app ->
        val account = app.server.state.register("gina01", "secret1".md5())
        val main = app.loggedIn("gina01")
        main.startActivity(Intent(main, GoogleAuthActivity::class.java))
        // Waits until the secret key is displayed, which shows the screen has finished loading its
        // binding data.
        val screen = app.follow { it is GoogleAuthActivity && it.findViewById<TextView>(R.id.tv_secret_key).text.isNotEmpty() }
        // The code is computed from the key stored on the server, so it is the code the server
        // expects now.
        screen.findViewById<EditText>(R.id.et_google_code).setText(GoogleTotp.code(account.googleKey))
        screen.findViewById<EditText>(R.id.et_password).setText("secret1")
        screen.findViewById<View>(R.id.btn_bind).performClick()
        app.follow { linkedDialog(it) != null }
        // The confirm button sits in the dialog's window, which is why it is looked up through
        // dialog.
        linkedDialog(screen)!!.dialog!!.findViewById<View>(R.id.btn_confirm).performClick()
        app.follow { shows<GoogleAuthSuccessFragment>(it) }
        // googleBound is the server's flag; the success fragment is the screen's own answer to the
        // bind.
        assertTrue(account.googleBound)
        assertTrue(shows<GoogleAuthSuccessFragment>(screen))
    }

    @Test
    fun changingTheLoginPasswordKeepsTheNewOne() = AppRun().use { app ->
        val account = app.server.state.register("pavel01", "secret1".md5())
        val screen = app.onThePasswordScreen("pavel01")
        changePassword(screen, old = "secret1", new = "newpass1")
        // The screen closing marks success. The server must then hold the md5 of the new password.
        app.follow { it.isFinishing }
        assertEquals("newpass1".md5(), account.password)
    }

    @Test
    fun aWrongOldPasswordShowsTheServersError() = AppRun().use { app ->
        val account = app.server.state.register("petra01", "secret1".md5())
        val screen = app.onThePasswordScreen("petra01")
        changePassword(screen, old = "wrong99", new = "newpass1")
        // The error arrives as a dialog carrying the server's text. Robolectric's latest dialog is
        // checked both for being shown and for that text.
        app.follow { ShadowDialog.getLatestDialog()?.let { d -> d.isShowing && "Wrong password" in shownTexts(d.window!!.decorView) } == true }
        assertTrue("Wrong password" in shownTexts(ShadowDialog.getLatestDialog().window!!.decorView))
        // The stored digest stays the old one, showing the change was refused.
        assertEquals("secret1".md5(), account.password)
    }

    @Test
    fun depositingWithoutARealNameAsksForItKeepsItAndGoesOnToTheCard() = AppRun().use { app ->
        val account = app.server.state.register("nora01", "secret1".md5())
        val screen = app.onTheIdentityScreen("nora01")
        screen.findViewById<EditText>(R.id.edit_name_set).setText("Nora Vu")
        screen.findViewById<View>(R.id.btn_submit).performClick()
        // Submitting a name leads straight to the card screen.
        app.follow { it is AddBankActivity }
        assertEquals("Nora Vu", account.fullName)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anEmptyRealNameIsNotSent() = AppRun().use { app ->
        val account = app.server.state.register("nils01", "secret1".md5())
        val screen = app.onTheIdentityScreen("nils01")
        // Submitted empty, the form shows its required-name error under the field.
        screen.findViewById<View>(R.id.btn_submit).performClick()
        val error = screen.findViewById<TextView>(R.id.tv_error_real_name)
        assertTrue(error.isShown)
        assertEquals(screen.getString(R.string.validator_name_required), error.text.toString())
        // fullName on the server stays empty, and the screen stays open, so no request went out.
        assertEquals("", account.fullName)
        assertTrue(screen.isFinishing.not())
    }

    /**
     * From the start, logged in on a platform that asks for the real name before a deposit: the
     * Funds tab's Deposit, its question confirmed, the withdrawal identity screen.
     */
    private fun AppRun.onTheIdentityScreen(user: String): android.app.Activity {
        // Set on the server before login and before the Deposit tap that depends on it.
        server.state.userInfoVerify = true
        val main = loggedIn(user)
        // The FUNDS bar item takes the click on its first child.
        main.window.decorView.findViewWithTag<ViewGroup>("FUNDS").getChildAt(0).performClick()
        // The funds menu's rows can take long on a JVM's first run (a cold start).
        val funds = follow(60_000) { shows<MoneyFragment>(it) && textView(it.window.decorView, "Deposit") != null }
        tapText(funds.window.decorView, "Deposit")
        // The real-name question comes as a dialog; its positive button accepts it.
        follow { confirmDialog() != null }
        confirmDialog()!!.findViewById<View>(R.id.btn_positive).performClick()
        // The deposit-info title tells this screen apart, not the activity class alone.
        return follow { it is UserInfoSettingActivity && textView(it.window.decorView, it.getString(R.string.setGlobalDepositInfoTitle)) != null }
    }

    /** From the start, logged in, the change-password screen (no first-commit screen opens it). */
    private fun AppRun.onThePasswordScreen(user: String): android.app.Activity {
        val main = loggedIn(user)
        // Opened directly by intent from main.
        main.startActivity(Intent(main, UpdatePWDActivity::class.java))
        return follow { it is UpdatePWDActivity }
    }

    private fun changePassword(screen: android.app.Activity, old: String, new: String) {
        // The field ids differ from their roles here: phone_edit takes the old password, and
        // name_edit and email_edit both take the new one.
        screen.findViewById<EditText>(R.id.phone_edit).setText(old)
        screen.findViewById<EditText>(R.id.name_edit).setText(new)
        screen.findViewById<EditText>(R.id.email_edit).setText(new)
        screen.findViewById<View>(R.id.btn_confirm).performClick()
    }

    /**
     * The cast reads the fragment's dialog. A notice whose dialog is not showing is skipped, so
     * waits end only once it is visible.
     */
    private fun linkedDialog(activity: android.app.Activity) = (activity as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<GoogleAuthLinkSuccessDialog>().firstOrNull { (it as DialogFragment).dialog?.isShowing == true }

    /** After signing up, the phone check the register screen offers: a texted code verifies a new phone. */
    @Test
    fun theSignUpsPhoneCheckVerifiesAPhoneWithItsTextedCode() = AppRun().use { app ->
        app.signUpFromTheHomeBar("vera01", "secret12")
        // After sign-up a question dialog appears, and its positive button opens the phone
        // verification screen.
        app.follow { confirmDialog() != null }
        confirmDialog()!!.findViewById<View>(R.id.btn_positive).performClick()
        val verify = app.follow { it is MinePhoneVerifyActivity }
        (verify.findViewById<ViewGroup>(R.id.layout_phone).getChildAt(0) as CustomEditText).setContent("0987654321")
        val otp = verify.findViewById<CustomRegisterEditText>(R.id.edit_phone_otp)
        // tv_end_button is the code field's send button, which first asks for the picture code.
        otp.findViewById<View>(R.id.tv_end_button).performClick()
        // "Send code": the picture code, then the stand-in texts the code to the phone.
        app.follow { otpDialog(it) != null }
        // The picture code is entered as 1234. The wait below shows the server accepted it by
        // storing a code for the phone.
        otpDialog(verify)!!.requireView().findViewById<CustomRegisterEditText>(R.id.code_input).setContent("1234")
        otpDialog(verify)!!.requireView().findViewById<View>(R.id.submit_button).performClick()
        // otps is keyed by phone number; the texted code is read from there and typed in.
        app.follow { app.server.state.otps["0987654321"] != null }
        otp.setContent(app.server.state.otps["0987654321"]!!)
        verify.findViewById<View>(R.id.btn_confirm).performClick()
        app.follow { it is MainActivity }
        // The server's record for vera01 must now hold the verified phone.
        assertEquals("0987654321", app.server.state.findByName("vera01")!!.phone)
    }

    private fun otpDialog(activity: android.app.Activity): OtpVerifyDialog? = (activity as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<OtpVerifyDialog>().firstOrNull { it.dialog?.isShowing == true }

    /** From the start, the card screen the identity screen goes on to: the member's first card, kept on the server. */
    @Test
    fun theCardScreenAfterTheIdentityBindsACard() = AppRun().use { app ->
        val account = app.server.state.register("nina01", "secret1".md5())
        val screen = app.onTheIdentityScreen("nina01")
        screen.findViewById<EditText>(R.id.edit_name_set).setText("Nina Vu")
        screen.findViewById<View>(R.id.btn_submit).performClick()
        val bind = app.follow { it is AddBankActivity }
        // Bank name, card number and holder name; only the card number is checked afterwards.
        bind.findViewById<EditText>(R.id.et_bank_name).setText("Stand-in Bank")
        bind.findViewById<EditText>(R.id.et_card_no).setText("6222020000001234")
        bind.findViewById<EditText>(R.id.et_full_name).setText("Nina Vu")
        bind.findViewById<View>(R.id.btn_submit).performClick()
        // The card screen closing marks the submit as done.
        app.follow { bind.isFinishing }
        // single fails if the account has no card or more than one.
        assertEquals("6222020000001234", app.server.state.bankCards.single { it.userId == account.userId }.account)
    }

    /**
     * The linked notice, on a screen rotated while it shows: the screen shows it again (one notice),
     * and its confirm still leads to the success screen.
     */
    @Test
    fun theLinkedNoticeOnARotatedScreenStillLeadsToTheSuccessScreen() = AppRun().use { app ->
        val account = app.server.state.register("gina02", "secret1".md5())
        val main = app.loggedIn("gina02")
        main.startActivity(Intent(main, GoogleAuthActivity::class.java))
        val screen = app.follow { it is GoogleAuthActivity && it.findViewById<TextView>(R.id.tv_secret_key).text.isNotEmpty() }
        screen.findViewById<EditText>(R.id.et_google_code).setText(GoogleTotp.code(account.googleKey))
        screen.findViewById<EditText>(R.id.et_password).setText("secret1")
        screen.findViewById<View>(R.id.btn_bind).performClick()
        app.follow { linkedDialog(it) != null }

        // recreated builds the activity anew, as a rotation does, and returns the new instance;
        // the old screen is not used after this.
        val again = app.recreated(screen)
        val notices = { (again as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty().filterIsInstance<GoogleAuthLinkSuccessDialog>() }
        // Needs exactly one notice and a showing dialog, so a duplicate added on recreation fails
        // the test.
        app.follow { notices().size == 1 && linkedDialog(again) != null }
        assertEquals(1, notices().size)
        // The confirm is clicked on the new instance's dialog, proving it still leads to the
        // success screen.
        linkedDialog(again)!!.dialog!!.findViewById<View>(R.id.btn_confirm).performClick()
        app.follow { shows<GoogleAuthSuccessFragment>(again) }
        assertTrue(shows<GoogleAuthSuccessFragment>(again))
    }
}
