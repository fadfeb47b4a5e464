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
import server.GoogleTotp
import start.AppRun
import start.loggedIn
import start.logOut
import start.shows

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
        val screen = app.follow { it is GoogleAuthActivity && it.findViewById<TextView>(R.id.tv_secret_key).text.isNotEmpty() }
        screen.findViewById<EditText>(R.id.et_google_code).setText(GoogleTotp.code(account.googleKey))
        screen.findViewById<EditText>(R.id.et_password).setText("secret1")
        screen.findViewById<View>(R.id.btn_bind).performClick()
        app.follow { linkedDialog(it) != null }
        linkedDialog(screen)!!.dialog!!.findViewById<View>(R.id.btn_confirm).performClick()
        app.follow { shows<GoogleAuthSuccessFragment>(it) }
        assertTrue(account.googleBound)
        assertTrue(shows<GoogleAuthSuccessFragment>(screen))
    }

    private fun linkedDialog(activity: android.app.Activity) = (activity as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<GoogleAuthLinkSuccessDialog>().firstOrNull { (it as DialogFragment).dialog?.isShowing == true }
}
