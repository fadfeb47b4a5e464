package app.login

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.R
import app.constants.StringRes
import app.coroutine.collectWithLifecycle
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import app.core.NavRoutes
import app.util.navigateToMain
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.databinding.DialogLoginRegisterBinding
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component.TabBarAdapter
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.view_model.LoginViewModel

/**
 * The login / register dialog: a tab row (login, and register while registration is open), one
 * page a tab (0 login, 1 register) taken from NavRoutes, and the button that sends the page.
 * Skinned variants extend it: they fill [fastTabs] / [normalTabs] and style [binding] in
 * [setupViews].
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

    private var _binding: DialogLoginRegisterBinding? = null

    /** The dialog's views, from onCreateView until the view is destroyed. */
    protected val binding: DialogLoginRegisterBinding get() = _binding!!

    /** The tabs of the fast mode and of the normal mode. */
    protected val fastTabs: MutableList<TabBarAdapter.TabItem> = mutableListOf()
    protected val normalTabs: MutableList<TabBarAdapter.TabItem> = mutableListOf()

    private val loginViewModel: LoginViewModel by lazy {
        ViewModelProvider(requireActivity())[LoginViewModel::class.java]
    }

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
        if (_binding != null) {
            binding.tabView.selectTab(index)
            showPage()
        }
    }

    /** Fills the tabs (login, register while registration is open); skins override it to style the views too. */
    open fun setupViews() {
        fastTabs.clear()
        fastTabs.add(TabBarAdapter.TabItem("ic_login_default", "ic_login_default", StringRes.fastLoginTab))
        if (AppConfigManager.isRegisterOpen) {
            fastTabs.add(TabBarAdapter.TabItem("ic_register_default", "ic_register_default", StringRes.fastRegisterTab))
        }
        normalTabs.clear()
        normalTabs.add(TabBarAdapter.TabItem("ic_login_default", "ic_login_default", StringRes.normalLoginTab))
        if (AppConfigManager.isRegisterOpen) {
            normalTabs.add(TabBarAdapter.TabItem("ic_register_default", "ic_register_default", StringRes.normalRegisterTab))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = DialogLoginRegisterBinding.inflate(inflater, container, false)
        _binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        val b = binding
        // The ways in that the pop-up has no page for stay hidden.
        listOf(b.llGuest, b.llFb, b.llGoogle, b.llTg).forEach { it.visibility = View.GONE }
        b.tabView.onTabClick = { position, _, _ ->
            tabIndex = position
            showPage()
        }
        showTabs()
        b.viewButton.setOnClickListener { onButtonClick() }
        b.llModeSwitch.setOnClickListener {
            fastMode = !fastMode
            showTabs()
        }
        b.ivClose.setOnClickListener { dismiss() }
        loginViewModel.loginSuccessFlow.collectWithLifecycle(viewLifecycleOwner) {
            if (returnToHome) navigateToMain(activity, NavPage.Main.Home(), bundleOf("is_login_extra" to true))
            dismiss()
        }
    }

    private fun showTabs() {
        val tabs = if (fastMode) fastTabs else normalTabs
        if (tabIndex >= tabs.size) tabIndex = 0
        // setTabData reports the selected tab through onTabClick, which shows its page.
        binding.tabView.setTabData(tabIndex, tabs)
    }

    private fun showPage() {
        binding.viewButton.setText(if (tabIndex == 1) R.string.login7_register else R.string.login7_log_in)
        val current = childFragmentManager.findFragmentById(R.id.login_register_pages)
        val pageClass = if (tabIndex == 1) NavRoutes.registerFragment else NavRoutes.loginFragment
        if (current != null && current.javaClass == pageClass) return
        val page = pageClass.getConstructor().newInstance() as Fragment
        childFragmentManager.beginTransaction().replace(R.id.login_register_pages, page).commit()
    }

    /** The button sends the page shown: the login page logs in, the register page registers. */
    private fun onButtonClick() {
        when (val page = childFragmentManager.findFragmentById(R.id.login_register_pages)) {
            is LoginFragment -> loginViewModel.submit()
            else -> (page as? RegisterSubmit)?.onRegisterClick()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }

    /** A register page the dialog's button sends. */
    interface RegisterSubmit {
        fun onRegisterClick()
    }
}
