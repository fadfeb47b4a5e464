package start

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import org.sytavik.wbpalmstar.uex11818.ui.register.LoginActivity

/** Small view helpers the tests share: what a screen shows, and finding what to tap. */
object TestViews {

    /** The texts shown under [view], depth first. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The shown view under [view] whose text is [text], or null. */
    fun withText(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { withText(view.getChildAt(it), text) }
        else -> null
    }

    /** From the start: the home top bar's "Log in", the account and password sent, back on the main screen logged in. */
    fun logIn(app: AppRun, account: String, password: String): Activity {
        val main = app.launch { it is MainActivity }
        main.findViewById<View>(R.id.btn_login).performClick()
        val login = app.follow { it is LoginActivity }
        login.findViewById<EditText>(R.id.et_account).setText(account)
        login.findViewById<EditText>(R.id.et_password).setText(password)
        login.findViewById<View>(R.id.btn_login).performClick()
        return app.follow { it is MainActivity && LoginManager.isLogin() }
    }
}
