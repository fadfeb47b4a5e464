/*
 * Hosts the home screen. It builds the home fragment and the navigation bar manager by reflection
 * from classes held in NavRoutes, inflates its layout, and subscribes to flows from two parallel
 * sets of view models (V1 and V2). Which set loads first depends on shouldUseV2Home or maintenance
 * mode. When a collector gets non-empty data, it may start a load on the other set. Activity
 * results, new intents and onResult all go through handleActivityResult, which applies the same
 * V1/V2 split to category selection and login refresh.
 */
package org.sytavik.wbpalmstar.uex11818.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.constants.StringRes
import app.core.NavRoutes
import app.coroutine.Dispatchers as MainDispatchers
import app.coroutine.collectIn
import app.mine.MineFragment
import app.util.ClickTracker
import app.util.StartupDialogManager
import app.util.ToastUtil
import delegate.ActivityBindingDelegate
import tn.EventSubscribe
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.service.CasinoLobbyService
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.ChatUnreadCountEvent
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.view.BaseNavigationBarManager
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.HomeMenuViewModelV2
import app.viewmodel.HomeViewModel
import app.viewmodel.HomeViewModel2
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.HomeViewModelV2
import org.sytavik.wbpalmstar.uex11818.databinding.ActivityMainBinding
import app.livegame.HomeMenuViewModel
import result.ActivityResultInfo

class MainActivity : AbstractHomeActivity() {
    // The home fragment class is chosen by the app configuration
    private var fragment: Fragment =
        NavRoutes.homeFragmentClass.getConstructor().newInstance() as Fragment

    /**
     * Created on first access and then reused, so getMineFragment hands out the same instance on
     * every call.
     */
    private val stateHolder by lazy { MineFragment() }

    /**
     * getConstructor() needs a public no-argument constructor, otherwise it throws
     * NoSuchMethodException. The first access is normally from initNavigationBar during onCreate.
     */
    private val navigationManager by lazy {
        NavRoutes.navigationBarManagerClass.getConstructor().newInstance() as BaseNavigationBarManager
    }

    // Get a reference to the ViewModel scoped to this Activity
    private val homeViewModel: HomeViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityBindingDelegate<HomeViewModel>> { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory).get(HomeViewModel::class.java) }
    }
    /**
     * All four view models share one factory and go through ViewModelProvider(this), so each class
     * maps to a single instance held in this activity's ViewModel store.
     */
    private val homeMenuViewModel: HomeMenuViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityBindingDelegate<HomeMenuViewModel>> { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory).get(HomeMenuViewModel::class.java) }
    }
    private val homeViewModelV2: HomeViewModelV2 by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityBindingDelegate<HomeViewModelV2>> { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory).get(HomeViewModelV2::class.java) }
    }
    private val homeMenuViewModelV2: HomeMenuViewModelV2 by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityBindingDelegate<HomeMenuViewModelV2>> { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory).get(HomeMenuViewModelV2::class.java) }
    }


    /**
     * The binding is inflated through ViewBindingHelper. onCreate sets its root as the content
     * view, and getFragmentContainer and initNavigationBar read views from it.
     */
    private val binding: ActivityMainBinding by ActivityBindingDelegate {
        ViewBindingHelper.create(this, ActivityMainBinding::class.java, BindingMode.INFLATE)
    }


    /**
     * Turns refreshing on and starts exactly one loader. Only the countdownSignalFlow collector in
     * observeMenuData turns refreshing off again.
     */
    override fun onUserReady() {
        setRefreshing(true)
        resetNavigation()
        // Example: with maintenance mode on and both flags off, only the V2 index loads. Its
        // collector then skips loadHomeData because shouldUseV2Home is false.
        if (shouldUseV2Home() ||NavRoutes.isMaintenanceMode) {
            homeViewModelV2.loadIndexData()
        } else {
            homeViewModel.loadHomeData()
        }


    }

    /**
     * Does not include maintenance mode; callers OR that in separately where needed.
     */
    fun shouldUseV2Home(): Boolean {
        return NavRoutes.isRedEnvelopeEnabled || NavRoutes.isTimingEnabled
    }

    override fun getNavigationBarManager(): BaseNavigationBarManager {
        return navigationManager
    }

    override fun getFragmentContainer(): View = binding.container

    override fun getHomeFragment(): Fragment = fragment

    override fun getMineFragment(): MineFragment = stateHolder

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleActivityResult(resultCode, data)
    }

    /**
     * A new intent is treated as RESULT_OK, so the same extras work whether the screen is reached
     * by a result or by a relaunch. The intent is handled before super.onNewIntent.
     */
    override fun onNewIntent(intent: Intent) {
        handleActivityResult(Activity.RESULT_OK, intent)
        super.onNewIntent(intent)
    }

    /**
     * Runs only for RESULT_OK with non-null data. The two extras are checked independently, so one
     * intent can both select HOME and refresh login, in that order.
     */
    private fun handleActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            data?.also { intent ->
                // 检查是否需要返回到首页
                if (intent.getBooleanExtra("if_back_to_home", false)) {
                    if (shouldUseV2Home() ||NavRoutes.isMaintenanceMode) {
                        homeMenuViewModelV2.selectCategory(HomeFirstLevelMenuCategory.Main.HOME())
                    } else {
                        homeMenuViewModel.setHomeCategory(HomeFirstLevelMenuCategory.Main.HOME())
                    }
                }
                // 检查是否是登录操作
                if (intent.getBooleanExtra("is_login_extra", false)) {
                    if (shouldUseV2Home() ||NavRoutes.isMaintenanceMode) {
                        homeViewModelV2.refreshCategories(loginEvent = true)
                    } else {
                        homeViewModel.updateLoginStatus(true)
                    }
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lays content out fullscreen behind a transparent status bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT  // 设置状态栏为透明

        // Must run before setupBaseViews and initNavigationBar, which use views from this layout.
        setContentView(binding.root)

        // 初始化基本视图
        setupBaseViews()

        // 设置导航栏
        initNavigationBar()

        observeHomeData()

        observeMenuData()
    }

    /**
     * Subscribed on the main thread; the unread counts go straight to the navigation bar badge.
     */
    @EventSubscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatUnreadCountEvent) {
        getNavigationBarManager().showBadge(event.counts)
    }

    /**
     * Records the click with ClickTracker before the navigation manager handles it.
     */
    fun onNavClick(view: View) {
        ClickTracker.track(view)
        getNavigationBarManager().onNavClick(view)
    }

    /**
     * removeAllViews keeps a repeated call from stacking bars. bindView runs before reset so the
     * manager holds the inflated view when it resets.
     */
    private fun initNavigationBar() {
        binding.navigationContainer
            .apply {
                removeAllViews()
                getNavigationBarManager().apply {
                    val navView = View.inflate(this@MainActivity, NavRoutes.navigationLayoutRes, null)
                    binding.navigationContainer.addView(navView)
                    bindView(navView)
                    reset()
                }
            }
    }


    private fun observeHomeData() {
        homeViewModel.zenvoDexList.collectIn(this) {
            // A null or empty list changes nothing.
            if (!it.isNullOrEmpty()) {
                // On the V1-first path, the V2 game refresh and the startup dialogs start here. In
                // V2 home mode, observeMenuData does this instead.
                if (!shouldUseV2Home()) {
                    homeViewModelV2.refreshCpGames()
                    StartupDialogManager.showStartupDialogs(this@MainActivity)
                }
                homeMenuViewModel.setCateButtons(
                    it,
                    homeMenuViewModel::addCateButtonData
                )
                // Starts the lobby service each time non-empty data arrives, but only if a bottom
                // nav item has that value. It does nothing when bottomNavItems is null.
                AppConfigManager.bottomNavItems?.find { it.value == "ONSEXY" }
                    ?.let {
                        val intent = Intent(
                            this@MainActivity,
                            CasinoLobbyService::class.java
                        )
                        startService(intent)
                    }

            }
        }

        homeViewModel.loginEvents.collectIn(this) {
            // In a CoroutineContext sum, the right-hand element replaces a left one with the same
            // key. So if MainDispatchers.main is a dispatcher, the toast runs on it rather than on
            // IO.
            lifecycleScope.launch(Dispatchers.IO + MainDispatchers.main) {
                ToastUtil.showCenteredLongToast(
                    this@MainActivity,
                    getString(StringRes.load_data_failed)
                )
            }

        }

        homeMenuViewModel.errorEvents.collectIn(this) {
            showError(it)
        }

        // 登录状态监听
        homeViewModel.loginStatus.collectIn(this) {
            it?.let {
                // Calls updateLoginStatus(false) before onLoginSuccess.
                if (it == HomeViewModel.LoginStatus.Active) {

                    homeViewModel.updateLoginStatus(false)
                    onLoginSuccess()
                }
            }
        }
    }


    private fun observeMenuData() {
        homeViewModelV2.indexStateFlow.collectIn(this) {
            if (!it.isNullOrEmpty()) {
                // Mirrors observeHomeData: when V2 loaded first, this is where the V1 home data
                // load and the startup dialogs start.
                if (shouldUseV2Home()) {
                    homeViewModel.loadHomeData()

                    StartupDialogManager.showStartupDialogs(this@MainActivity)
                }
                homeMenuViewModelV2.updateGameCates(it)
                AppConfigManager.bottomNavItems?.find { it.value == "ONSEXY" }?.let {
                    val intent =
                        Intent(this@MainActivity, CasinoLobbyService::class.java)
                    startService(intent)
                }
            }
        }

        homeViewModelV2.pollSignalFlow.collectIn(this) {
            // Every emission logs and shows the load-failed toast, whatever value it carries.
            Log.e("BaseActivity", "獲取 首頁所有數據配置 失敗!!!")

            lifecycleScope.launch(Dispatchers.IO + MainDispatchers.main) {
                ToastUtil.showCenteredLongToast(
                    this@MainActivity,
                    getString(StringRes.load_data_failed)
                )
            }

        }

        //菜单错误监听
        homeMenuViewModelV2.toastEventsFlow.collectIn(this) {
            showError(it)
        }


        // 登录状态监听
        homeViewModelV2.sessionStateFlow.collectIn(this) {
            it?.let {
                // Passes loginEvent = false, whereas a login extra in handleActivityResult passes
                // true.
                if (it == HomeViewModel2.SessionState.Active) {
                    homeViewModelV2.refreshCategories(loginEvent = false)
                    onLoginSuccess()
                }
            }
        }

        // 数据加载状态监听
        homeViewModelV2.countdownSignalFlow.collectIn(this) {
            // This is the only place that clears the refreshing state set in onUserReady.
            setRefreshing(false)
            onHomeDataLoaded()

        }
    }


    override fun onUserLoggedIn() {

    }

    /**
     * Bottom nav config is updated before the bar resets.
     */
    override fun refreshLoginState() {
        AppConfigManager.updateBottomNav()
        getNavigationBarManager().reset()
    }


    /**
     * If cateJson is non-blank, the category is looked up among the flattened V1 cate buttons, and
     * both menus follow that result. If it is missing, or the buttons are null, both menus fall
     * back to HOME; if it is found, both open it with the JSON. A null or blank cateJson selects
     * the category directly in both menus.
     */
    override fun openHomeCategory(category: HomeFirstLevelMenuCategory, cateJson: String?) {
        if (cateJson != null && !cateJson.isBlank()) {
            val buttons = homeMenuViewModel.cateButtonsState.value
            val data = buttons?.flatten()?.firstOrNull { it.type == category }
            if (data == null) {
                homeMenuViewModel.setHomeCategory(HomeFirstLevelMenuCategory.Main.HOME())
                homeMenuViewModelV2.selectCategory(HomeFirstLevelMenuCategory.Main.HOME())
            } else {
                homeMenuViewModel.openCategory(category, cateJson)
                homeMenuViewModelV2.refreshCategory(category, cateJson)
            }
        } else {
            homeMenuViewModel.setHomeCategory(category)
            homeMenuViewModelV2.selectCategory(category)
        }
    }

    /**
     * A result that is not an ActivityResultInfo throws ClassCastException.
     */
    override fun onResult(result: Any) {
        this.handleResult(result as ActivityResultInfo)
    }

    /**
     * Sends the stored result code and data through the same handling as onActivityResult.
     */
    fun handleResult(result: ActivityResultInfo) {
        handleActivityResult(result.resultCode, result.data)
    }

}
