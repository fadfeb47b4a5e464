/*
 * A base activity that routes into a third-party game. On creation it loads categories on a
 * background dispatcher and passes them to addTabs on the main thread, then starts collecting the
 * tab-page flow and the guest-login flow. Login results switch the shared loading indicator and
 * either launch the game through ZenvoDexHelper with finish as its callback, or show an error
 * dialog. Tab-page events compare the event's firm with the firm keyed by the intent's firm_code
 * extra to decide between finishing and launching another firm.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.third_game.router

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base2.BaseActivity
import app.constants.StringRes
import app.coroutine.CoroutineContextProvider
import app.coroutine.CoroutineLauncher
import app.delegate.ViewModelDelegate
import app.dialog.ConfirmDialog
import ex.ExtensionUtil
import app.game.status.GameStatusHelper
import app.zenvodex.ZenvoDexHelper
import app.util.ResourceHelper
import app.util.launchGameFirm
import app.viewmodel.AppViewModelFactory
import app.viewmodel.GameViewModel
import app.viewmodel.HomeViewModel
import app.viewmodel.ThirdRouterViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenu

abstract class ZenvoDexRouterBaseActivity : BaseActivity() {

    /**
     * Assigned in onCreate, because registerForActivityResult must be called before the activity
     * reaches STARTED; reading it before then throws.
     */
    lateinit var activityLauncher: ActivityResultLauncher<Intent>

    companion object

    /**
     * Read from the launching Intent on first access and null when the extra is absent;
     * observeHomeTab uses it as the key into gameFirmMap.
     */
    val firmCode: String? by lazy { intent.getStringExtra("firm_code") }
    private val gameCode: String? by lazy { intent.getStringExtra("game_code") }

    /**
     * Each view model comes from the shared factory with this activity as the ViewModelStoreOwner.
     */
    private val homeViewModel: HomeViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewModelDelegate<HomeViewModel>> { factory ->
        ViewModelDelegate { ViewModelProvider(this, factory).get(HomeViewModel::class.java) }
    }

    private val gameViewModel: GameViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewModelDelegate<GameViewModel>> { factory ->
        ViewModelDelegate { ViewModelProvider(this, factory).get(GameViewModel::class.java) }
    }
    val thirdRouterViewModel: ThirdRouterViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewModelDelegate<ThirdRouterViewModel>> { factory ->
        ViewModelDelegate { ViewModelProvider(this, factory).get(ThirdRouterViewModel::class.java) }
    }

    private fun observeLogin() {
        // Loading is the only branch that turns the indicator on; every other branch turns it off.
        CoroutineLauncher.launchCollect(gameViewModel.guestLoginFlow, this) {
            when (it) {
                is RepoApiResult.Loading -> {
                    mainViewModel.setLoading(true)
                }

                is RepoApiResult.Success -> {
                    try {
                        mainViewModel.setLoading(false)
                        val loginOutput = it.data
                        // Null data is treated as a failure and shown with a default ErrorOutput.
                        if (loginOutput == null) {
                            showErrorDialog(ErrorOutput())
                            return@launchCollect
                        }
                        // A null or false success flag is thrown, so the catch below shows the
                        // generic login-failed text rather than the server's msg. The catch also
                        // covers exceptions from the launch call.
                        if (loginOutput.success != true) {
                            throw Exception(loginOutput.msg)
                        }

                        // with(ZenvoDexHelper) brings the helper's extension into scope on this
                        // activity.
                        with(ZenvoDexHelper) { this@ZenvoDexRouterBaseActivity.launchZenvoDex(
                            loginOutput.firmType,
                            loginOutput.firmCode,
                            loginOutput.gameCode,
                            loginOutput.msg
                        ) {
                            finish()
                        } }
                    } catch (e: Exception) {
                        val error = ErrorOutput(ResourceHelper.getString(StringRes.third_game_login_failed))
                        showErrorDialog(error)
                    }
                }

                is RepoApiResult.Error -> {
                    showErrorDialog(it.error)
                    mainViewModel.setLoading(false)
                }

                else -> {
                    mainViewModel.setLoading(false)
                }
            }
        }
    }

    fun observeHomeTab() {
        CoroutineLauncher.launchCollect(thirdRouterViewModel.tabPageFlow(), this) { data ->
            val zenvoDexData = GameConfigManager.getZenvoDexData()
            val gameFirm = zenvoDexData?.gameFirmMap?.get(firmCode)

            // Example: if firm_code maps to a firm with id 7 and the event's firm also has id 7
            // with enterType not "1", the activity finishes. If the ids differ, or enterType is
            // "1", the event's firm is launched, unless both firm types are BINGOGO. With no
            // firm_code the local id is null, so it differs from any non-null event id.
            if (gameFirm?.id != data.gameFirm?.id || gameFirm?.enterType == "1") {
                if (gameFirm?.firmType == "BINGOGO" && data.gameFirm?.firmType == "BINGOGO") {
                    finish()
                } else {
                    data.launchGameFirm { enterType, path ->
                        gameViewModel.launchZenvoDex(
                            this@ZenvoDexRouterBaseActivity,
                            enterType,
                            path,
                            null
                        )
                    }
                }

            } else {
                finish()
            }
        }
    }

    /**
     * The dialog has no negative button and ignores back presses and outside touches, so the
     * positive button is the only way out. That button only dismisses the dialog and leaves the
     * activity open.
     */
    private fun showErrorDialog(errorOutput: ErrorOutput) {
        ConfirmDialog(this)
            .apply {
                setTitle(getString(StringRes.error_dialog_title))
                setMessage(errorOutput.msg)
                setNegativeText(null)
                setPositiveListener {
                    dismiss()
                }
                setCanceledOnTouchOutside(false)
                setCancelable(false)
            }
            .show()
    }

    fun addTabs(
        tabs: List<HomeFirstLevelMenu>,
    ) {
        // The loop runs side effects per page: a closure check for firms with embeddedNavigate 1,
        // and a prefetch for mini games.
        val ft = supportFragmentManager.beginTransaction()
        tabs.forEach { menu ->
            if (menu.tabPageDataList.isNullOrEmpty()) return@forEach
            menu.tabPageDataList?.forEach { page ->
                val gameFirm = page.gameFirm
                if (gameFirm != null) {
                    if (gameFirm.embeddedNavigate == 1) {
                        GameStatusHelper.isFirmSysClosed(gameFirm)
                    }

                }
                val miniGame = page.miniGame
                if (miniGame != null) {
                    // Prefetch happens only when both the user switch and the system switch equal
                    // the OPEN value.
                    if (miniGame.open == SwitchStatus.OPEN.value && miniGame.sysOpen == SwitchStatus.OPEN.value) {
                        ExtensionUtil.prefetch(miniGame.gameId)
                    }

                }
            }

        }
        ft.commit()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // 返回结果要求关闭路由页时结束当前页面
            if (it.resultCode == Activity.RESULT_OK) {
                val data = it.data
                // A missing result Intent or extra counts as false, so the activity stays open.
                val closeRouter = data?.getBooleanExtra("close_router", false) ?: false
                if (closeRouter) {
                    finish()
                }
            }
        }

        // The view model is resolved here on the main thread, before the coroutine moves to
        // Dispatchers.Default.
        val viewModel = homeViewModel
        lifecycleScope.launch(Dispatchers.Default + CoroutineContextProvider.get()) {
            val result = viewModel.loadZenvoDexCategories()
            // addTabs uses the fragment manager, so it is switched back to Main.
            withContext(Dispatchers.Main + CoroutineContextProvider.get()) {
                addTabs(result)
            }
        }

        // Both collectors are started without waiting for the category load launched above.
        observeHomeTab()
        observeLogin()
    }
}
