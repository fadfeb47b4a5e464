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
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext.CustomRegisterEditText
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.register.RegisterNewActivity
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import start.AppRun
import start.confirmDialog
import start.logOut
import start.texts

/** Sign up from the home top bar's "Register", against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {

    @After
    fun tearDown() = logOut()

    /**
     * From the start, the home top bar's "Register", then the form the stand-in's config asks for
     * (account, password twice, real name, phone, e-mail, 4-digit fund password) filled in and sent.
     */
    private fun signUp(app: AppRun, account: String, password: String): Activity {
        val main = app.launch { it is MainActivity }
        main.findViewById<View>(R.id.btn_register).performClick()
        val register = app.follow { it is RegisterNewActivity }
        fun field(id: Int, text: String) = register.findViewById<CustomRegisterEditText>(id).setContent(text)
        field(R.id.edit_account, account)
        field(R.id.edit_pw, password)
        field(R.id.edit_pw_check, password)
        field(R.id.edit_real_name, "Bob Tran")
        field(R.id.edit_register_phone, "0912345678")
        field(R.id.edit_register_mail, "bob@example.com")
        listOf(R.id.et_fund_pwd1, R.id.et_fund_pwd2, R.id.et_fund_pwd3, R.id.et_fund_pwd4)
            .forEach { register.findViewById<EditText>(it).setText("1") }
        register.findViewById<View>(R.id.submit_button).performClick()
        return register
    }

    @Test
    fun signingUpFromTheHomeBarCreatesTheAccountLogsInAndOffersThePhoneCheck() = AppRun().use { app ->
        val register = signUp(app, "bobby01", "secret12")
        var ask: Dialog? = null
        app.follow { ask = confirmDialog(); LoginManager.isLogin() && ask != null }

        val account = app.server.state.findByName("bobby01")!!
        assertEquals("Bob Tran", account.fullName)
        assertEquals("0912345678", account.phone)
        assertEquals("bobby01", UserDataManager.loginData.userName)
        assertTrue(texts(ask!!.window!!.decorView).contains(register.getString(R.string.verify_phone_tip)))
        // "Not now": to the home page, logged in.
        ask!!.findViewById<View>(R.id.btn_negative).performClick()
        val main = app.follow { it is MainActivity && it.findViewById<View>(R.id.block_logout)?.isShown == true }
        assertTrue(main.findViewById<View>(R.id.block_logout).isShown)
    }

    @Test
    fun aTakenAccountNameShowsTheServersError() = AppRun().use { app ->
        app.server.state.register("alice01", "x")

        signUp(app, "alice01", "secret12")
        var error: Dialog? = null
        val shown = app.follow { error = confirmDialog(); error != null }

        assertTrue(shown is RegisterNewActivity)
        assertFalse(LoginManager.isLogin())
        assertTrue(texts(error!!.window!!.decorView).contains("Account already exists"))
        assertEquals(1, app.server.state.accounts.values.count { it.userName == "alice01" })
    }
}
