/*
 * Runs the Google authenticator binding screen. onCreate inflates the layout, then adds or
 * re-shows a drawer fragment and a toolbar fragment. It places either the success fragment or the
 * binding form in the main container, depending on the login state. It then watches the view
 * model's bind result to drive the loading indicator, an error dialog or a success dialog.
 * Confirming success marks the cached user as bound and swaps in the success fragment. Closing the
 * screen goes through navigateAfterAuth, which uses the PAGE_TARGET extra to decide whether to
 * open the recharge or bank screen before finishing.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.googleauth

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.core.AppGlobals
import app.core.NavRoutes
import databinding.ActivityGoogleAuthBinding
import delegate.ActivityBindingDelegate
import org.greenrobot.eventbus.EventBus
import ext.collectIn
import ext.defaultCommit
import base.BaseFragment
import app.googleauth.GoogleAuthFragment
import app.googleauth.GoogleAuthLinkSuccessDialog
import app.googleauth.GoogleAuthSuccessFragment
import app.googleauth.GoogleAuthViewModel
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import app.constants.IntConstants
import app.constants.StringRes
import v1.StatusBarController as StatusBarHelper
import app.toolbar.ToolbarFragment2
import app.util.DimensionUtils
import navigation.openDeposit as startRecharge
import app.viewmodel.AppViewModelFactory

class GoogleAuthActivity : RedEnvelopeRainActivity() {
    /**
     * Missing extra gives 0, which means no follow-on screen; 1 and 2 match PageTarget.Recharge
     * and PageTarget.Bank.
     */
    private val pageTarget by lazy { intent.getIntExtra("PAGE_TARGET", 0) } // 接收参数
    /*================================================== 视图绑定 ==================================================*/
    private val binding: ActivityGoogleAuthBinding by ActivityBindingDelegate {
        // The layout is inflated on first access, which happens at setContentView in onCreate.
        ViewBindingHelper.create(this@GoogleAuthActivity, ActivityGoogleAuthBinding::class.java, BindingMode.INFLATE)
    }

    /*================================================== ViewModel ==================================================*/
    private val viewModel: GoogleAuthViewModel by lazy {
        // The ViewModelProvider is scoped to this activity, so the same view model, and its
        // bindResult stream, is returned while the activity's store lives.
        ViewModelProvider(this@GoogleAuthActivity, AppViewModelFactory.getInstance()).get(GoogleAuthViewModel::class.java)
    }

    /*================================================== 视图效果 ==================================================*/
    override fun updateStatusBarSkin() {
        // LAYOUT_FULLSCREEN lets content draw under the now transparent status bar, and dark
        // status icons are requested only in the DAY appearance style.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        StatusBarHelper(window, window.decorView).setLightStatusBar(AppGlobals.getAppearanceStyle() == AppearanceStyle.DAY)
    }

    /*================================================== 业务功能 ==================================================*/
    private fun navigateAfterAuth(activity: Activity) {
        // The decision rests on what the main container holds now: with PAGE_TARGET 1 and the
        // success fragment shown, deposit opens and this screen finishes, but with the binding
        // form shown it only finishes.
        val successFragment = supportFragmentManager.findFragmentById(IntConstants.fragmentContainer)
        if (successFragment is GoogleAuthSuccessFragment) { // 成功界面
            when (pageTarget) {
                PageTarget.Recharge.value -> { // 导航到充值界面
                    activity.startRecharge().also { activity.finish() }
                }
                PageTarget.Bank.value -> { // 导航到银行界面
                    activity.startActivity(Intent(activity, NavRoutes.bankActivity)).also { activity.finish() }
                }
                else -> activity.finish()
            }
        } else activity.finish()
    }

    /*================================================== 视图创建 ==================================================*/
    private fun showSecurityFragment(binding: ActivityGoogleAuthBinding) {
        val containerId = IntConstants.drawerContainer
        val fragmentTag = TallaNixFragment::class.java.simpleName
        // If the tag lookup gives no TallaNixFragment, a new one is created and committed under the
        // same tag.
        val existFragment = supportFragmentManager.findFragmentByTag(fragmentTag) as? TallaNixFragment
        val tallaNixFragment = existFragment?.also { fragment ->
            supportFragmentManager.defaultCommit(fragment, fragmentTag, false, null) { show(fragment) }
        } ?: TallaNixFragment.newInstance().also { fragment ->
            supportFragmentManager.defaultCommit(fragment, fragmentTag, false, null) { add(containerId, fragment, fragmentTag) }
        }
        // The fragment's left button only closes the drawer; it does not finish the activity.
        tallaNixFragment.setLeftClickListener { onCloseClick(binding) }
        // Drawer content width is taken from DimensionUtils.getDesignHeight().
        binding.drawerContent.layoutParams.width = DimensionUtils.getDesignHeight()
    }

    private fun showGoogleCodeDialog(binding: ActivityGoogleAuthBinding) {
        // Same reuse-by-tag pattern as the drawer fragment; the title and left alignment apply
        // only when a new toolbar is created.
        val containerId = binding.toolbarContainer.id
        val fragmentTag = ToolbarFragment2::class.java.simpleName
        val toolbarFragment = (supportFragmentManager.findFragmentByTag(fragmentTag) as? ToolbarFragment2)?.also { fragment ->
            supportFragmentManager.defaultCommit(fragment, fragmentTag, false, null) { show(fragment) }
        } ?: ToolbarFragment2.newInstance(
            title = getString(StringRes.googleAuthTitle),
            titleOnLeft = true,
        ).also { fragment ->
            supportFragmentManager.defaultCommit(fragment, fragmentTag, false, null) { add(containerId, fragment, fragmentTag) }
        }
        // Back is routed through navigateAfterAuth, so leaving after a successful bind can lead on
        // to recharge or bank.
        toolbarFragment.setOnBackClick { navigateAfterAuth(this) }
        // The toolbar menu button opens or closes the side drawer.
        toolbarFragment.setOnMenuClick { toggleGoogleAuthFragment(binding) }
    }


    /*================================================== 业务功能 ==================================================*/
    private fun observeBindState() {
        // Loading shows the shared spinner, while Success and Error both hide it before showing
        // their dialog; any other result type is ignored.
        viewModel.bindResult.collectIn(this) { result ->
            when (result) {
                is RepoApiResult.Success -> { // 绑定成功
                    mainViewModel.showLoading(false)
                    // Only confirming the dialog applies the bound state and swaps in the success
                    // screen.
                    GoogleAuthLinkSuccessDialog(getString(StringRes.bindSuccessMessage)).apply { setOnConfirm { applyBindSuccess(this@GoogleAuthActivity) } }.show(supportFragmentManager, GoogleAuthLinkSuccessDialog::class.java.simpleName)
                }
                is RepoApiResult.Error -> { // 绑定失败
                    mainViewModel.showLoading(false)
                    showErrorDialog(result.error.msg)
                }
                is RepoApiResult.Loading -> { // 正在绑定中
                    mainViewModel.showLoading(true)
                }
                else -> Unit
            }
        }
    }

    private fun applyBindSuccess(activity: GoogleAuthActivity) {
        // The bind status is written into the cached user info as "1" and stored back through
        // setUserInfo.
        UserDataManager.getUserInfo().apply { googleCodeKeyBindStatus = "1" }.let { UserDataManager.setUserInfo(it) }
        activity.supportFragmentManager.beginTransaction().apply {
            replace(
                /* containerViewId = */ IntConstants.fragmentContainer,
                /* fragment = */ GoogleAuthSuccessFragment().apply { if (activity.pageTarget != 0) { onCloseAction = { activity.navigateAfterAuth(activity) } } }
            )
        }.also { it.commitNowAllowingStateLoss() }
    }

    private fun toggleGoogleAuthFragment(binding: ActivityGoogleAuthBinding) {
        // The keyboard is hidden first so it does not stay over the drawer.
        hideKeyboard(this)
        when (binding.drawerLayout.isDrawerOpen(binding.drawerContent)) {
            true -> binding.drawerLayout.closeDrawers()
            // GameMenuRefreshEvent is posted just before the drawer opens so its subscribers can
            // refresh the menu contents.
            false -> EventBus.getDefault().post(GameMenuRefreshEvent()).also { binding.drawerLayout.openDrawer(binding.drawerContent) }
        }
    }

    /*================================================== onClick ==================================================*/
    private fun onCloseClick(binding: ActivityGoogleAuthBinding) {
        binding.drawerLayout.closeDrawers()
    }

    /*================================================== onCreate ==================================================*/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        showSecurityFragment(binding)
        showGoogleCodeDialog(binding)
        // -------------------- 根据已经绑定 GoogleAuth 的用户 --------------------
        var fragment: BaseFragment = if (LoginManager.isBindGoogleAuth()) {
            GoogleAuthSuccessFragment().apply { if (pageTarget != 0) { onCloseAction = { navigateAfterAuth(this@GoogleAuthActivity) } } }
        } else {
            GoogleAuthFragment()
        }
        // replace drops whatever the container already held, including a fragment restored after
        // recreation.
        supportFragmentManager.beginTransaction().apply { replace(IntConstants.fragmentContainer, fragment) }.also { it.commitNowAllowingStateLoss() }
        // -------------------- 绑定操作 --------------------
        observeBindState()
    }
}
