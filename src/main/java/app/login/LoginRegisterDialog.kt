package app.login

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.R
import app.core.NavRoutes

/**
 * The login / register dialog: one page a tab (0 login, 1 register), the page classes taken from
 * NavRoutes. Skinned variants extend it.
 */
open class LoginRegisterDialog : DialogFragment() {

    /** Quick register on (true) or the normal form. */
    protected var fastMode = true
        private set

    /** The tab shown: 0 login, 1 register. */
    protected var tabIndex = 0
        private set

    /** Whether the app goes back to the home page once the user is in. */
    protected var returnToHome = true
        private set

    private var onDismissCallback: (() -> Unit)? = null

    fun setFastMode(fast: Boolean) {
        fastMode = fast
    }

    fun setTabIndex(index: Int) {
        tabIndex = index
    }

    fun setReturnToHome(returnHome: Boolean) {
        returnToHome = returnHome
    }

    fun setOnDismissCallback(callback: () -> Unit) {
        onDismissCallback = callback
    }

    /** Switches the dialog that is showing to another tab. */
    fun selectTab(index: Int) {
        if (index == tabIndex && childFragmentManager.findFragmentById(R.id.login_register_pages) != null) return
        tabIndex = index
        if (view != null) showPage()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.login_register_pages }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) showPage()
    }

    private fun showPage() {
        val pageClass = if (tabIndex == 1) NavRoutes.registerFragment else NavRoutes.loginFragment
        val page = pageClass.getConstructor().newInstance() as Fragment
        childFragmentManager.beginTransaction().replace(R.id.login_register_pages, page).commit()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }
}
