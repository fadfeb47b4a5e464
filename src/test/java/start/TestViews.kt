package start

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import api.AccountService
import app.core.NavRoutes
import app.coroutine.JsonUtils
import app.coroutine.md5
import app.dialog.ConfirmDialog
import app.home2.HomeFragment
import app.login.LoginRegisterDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.net.ApiClient
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowDialog
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.LoginInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.LoginOutput
import org.sytavik.wbpalmstar.uex11818.base.model.repository.AccountRepository
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext.CustomRegisterEditText
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.BaseMainActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.register.RegisterNewActivity
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import org.sytavik.wbpalmstar.uex11818.ui.register.LoginActivity
import org.sytavik.wbpalmstar.uex11818.ui.money.MoneyFragment

/** The texts of the text views under [view]. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The texts of the text views under [view] that show. */
fun shownTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Whether a fragment of type [T] shows in [activity]. */
inline fun <reified T> shows(activity: Activity) =
    (activity as FragmentActivity).supportFragmentManager.fragments.any { it.isVisible && it is T }

/** The app started, then [user] (password secret1) logged in as the login screen does; the main screen. */
fun AppRun.loggedIn(user: String): BaseMainActivity {
    val main = launch { it is MainActivity && shows<HomeFragment>(it) }
    logIn(user)
    return main as BaseMainActivity
}

/** [user] (password secret1) logged in now as the login screen does, whatever screen shows. */
fun logIn(user: String) {
    runBlocking {
        val output = AccountRepository(ApiClient.createService(AccountService::class.java))
            .login(LoginInput().setAccount(user).setPassword("secret1".md5()).setLoginSrc(2).setDeviceSn("")).body()!!
        val loginData = JsonUtils.fromJson(output.t!!, NavRoutes.moshi, LoginOutput.Data::class.java)!!
        UserDataManager.loginData = loginData
        LoginManager.saveToken(loginData.token)
    }
}

/** Forgets the logged-in user, as logging out does; after each test. */
fun logOut() {
    UserDataManager.setLoginData(null)
    LoginManager.removeToken()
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
fun AppRun.logInFromTheHomeBar(account: String): Activity {
    val main = launch { it is MainActivity }
    main.findViewById<View>(R.id.btn_login).performClick()
    val login = follow { it is LoginActivity }
    login.findViewById<EditText>(R.id.et_account).setText(account)
    login.findViewById<EditText>(R.id.et_password).setText("secret1")
    login.findViewById<View>(R.id.btn_login).performClick()
    return follow { it is MainActivity && LoginManager.isLogin() }
}

/** The ConfirmDialog (an error or a question) showing now, if any. */
fun confirmDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it is ConfirmDialog && it.isShowing }

/**
 * From the start (the main screen once [home] holds), the home top bar's "Register" with the form the stand-in's
 * config asks for filled in (real name, phone, e-mail, fund password 1111) and sent; the register screen.
 */
fun AppRun.signUpFromTheHomeBar(account: String, password: String, home: (Activity) -> Boolean = { it is MainActivity }): Activity {
    val main = launch(home)
    main.findViewById<View>(R.id.btn_register).performClick()
    val register = follow { it is RegisterNewActivity }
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

/** Taps the side menu's row [row] on the Funds tab of [main], the menu opened with the tab's menu button. */
fun AppRun.tapSideMenu(main: Activity, row: String) {
    main.window.decorView.findViewWithTag<ViewGroup>("FUNDS").getChildAt(0).performClick()
    follow { shows<MoneyFragment>(it) }
    (main as FragmentActivity).supportFragmentManager.fragments.first { it is MoneyFragment }.requireView()
        .findViewById<View>(main.resources.getIdentifier("menu_button", "id", main.packageName)).performClick()
    // Under Robolectric the drawer's slide is never drawn, so the panel stays invisible: the row is tapped once it is there.
    follow { it.findViewById<View>(it.resources.getIdentifier(row, "id", it.packageName)) != null }
    main.findViewById<View>(main.resources.getIdentifier(row, "id", main.packageName)).performClick()
}

/** On a platform with the login / register pop-up: from the start, the home bar's [button], the pop-up showing its page. */
fun AppRun.popUpFromTheHomeBar(button: Int): LoginRegisterDialog {
    server.state.loginPopup = true
    val main = launch { it is MainActivity }
    main.findViewById<View>(button).performClick()
    follow { popUp(it)?.view?.findViewById<View>(R.id.login_register_pages)?.let { pages -> (pages as ViewGroup).childCount > 0 } == true }
    return popUp(main)!!
}

/** The login / register pop-up showing on [activity], if any. */
fun popUp(activity: Activity): LoginRegisterDialog? = (activity as FragmentActivity).supportFragmentManager.fragments
    .filterIsInstance<LoginRegisterDialog>().firstOrNull { it.dialog?.isShowing == true }

/** The dialog fragment of type [T] showing on [activity], also one a fragment (or a fragment's fragment) opened. */
inline fun <reified T : DialogFragment> shownDialog(activity: Activity): T? =
    allFragments((activity as FragmentActivity).supportFragmentManager.fragments).filterIsInstance<T>().firstOrNull { it.dialog?.isShowing == true }

/** [fragments] and the fragments they hold, all the way down. */
fun allFragments(fragments: List<Fragment>): List<Fragment> = fragments + fragments.flatMap { allFragments(it.childFragmentManager.fragments) }
