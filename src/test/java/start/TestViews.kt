package start

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** What a user sees of a view: the texts shown, in layout order. */
fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The shown text view reading [text], if any. */
fun textView(view: View, text: String): TextView? = when {
    !view.isShown -> null
    view is TextView && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textView(view.getChildAt(it), text) }
    else -> null
}

/** Taps the shown text [text] as a user does: the nearest view up from it that takes clicks gets the tap. */
fun tapText(view: View, text: String) {
    var target: View? = textView(view, text) ?: throw AssertionError("\"$text\" is not shown")
    while (target != null && !target.hasOnClickListeners()) target = target.parent as? View
    (target ?: throw AssertionError("\"$text\" takes no tap")).performClick()
}

/** From the start, logged in as [account] (password "secret1") with the home bar's "Log in"; the main screen. */
fun AppRun.logInFromTheHomeBar(account: String): android.app.Activity {
    val main = launch { it is org.sytavik.wbpalmstar.uex11818.ui.MainActivity }
    main.findViewById<View>(org.sytavik.wbpalmstar.uex11818.R.id.btn_login).performClick()
    val login = follow { it is org.sytavik.wbpalmstar.uex11818.ui.register.LoginActivity }
    login.findViewById<android.widget.EditText>(org.sytavik.wbpalmstar.uex11818.R.id.et_account).setText(account)
    login.findViewById<android.widget.EditText>(org.sytavik.wbpalmstar.uex11818.R.id.et_password).setText("secret1")
    login.findViewById<View>(org.sytavik.wbpalmstar.uex11818.R.id.btn_login).performClick()
    return follow { it is org.sytavik.wbpalmstar.uex11818.ui.MainActivity && org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager.isLogin() }
}
