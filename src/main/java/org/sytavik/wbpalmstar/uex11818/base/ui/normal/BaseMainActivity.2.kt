/*
 * Hosts the app's main screen: it swaps the home, mine, fund and discover fragments inside one
 * container, sends every NavPage value to a fragment, activity, dialog or game launch, and keeps
 * the bottom navigation bar and its badges in step. navToPage is the central dispatcher, reached
 * from onCreate once the activity is STARTED, from onNewIntent, from the back callback, and
 * recursively from the GameLobby branch. Two pieces of state tie the flow together: the
 * companion's currentMainPage, which the back callback reads, and the navigation bar manager's
 * selection, which showFragment writes and syncNavigationBar reapplies. onCreate must run
 * observeViewModels and register activityLauncher before any navigation, because most branches
 * launch through that launcher. Badge and red-point values arrive through flows collected in
 * observeViewModels, and onResume triggers fresh counts.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.xuexiang.xupdate.service.DownloadService
import app.core.AppGlobals
import app.core.NavRoutes
import coroutine.AppDispatchers
import coroutine.networkSuccessHandler
import delegate.ActivityBindingDelegate
import app.discover.DiscoverFragment
import ex.ExtensionUtil
import installer.ApkInstaller
import java.util.Stack
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MessageManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DiscoverOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexLoginOutput
import org.sytavik.wbpalmstar.uex11818.base.data.service.ChatService
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.LogoutEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NotifyPixelVOEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.getGoToPageTypeOrNull
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record.TaldaTorV2Activity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.NavFunnyGameActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.invitefriend.InviteFriendsActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro.RaldaTroActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro.service.MissionCheckService
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik.MelnoVikActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.thirdrebate.ThirdRebateActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.update.DownloadApkService
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.yuebao.YueBaoActivity
import org.sytavik.wbpalmstar.uex11818.base.view.BaseNavigationBarManager
import app.base2.RedEnvelopeRainActivity
import app.constants.StringRes
import support.UserTechnicalSupportDialogFragment
import app.zenvodex.ZenvoDexHelper
import tip.TipDialog
import update.ConfirmDialog
import app.util.JumpUtil
import app.util.ToastUtil
import app.util.launchColorGame
import app.util.openPromotion
import app.util.showLogin
import app.viewmodel.AppViewModelFactory
import viewmodel.FinanceViewModel
import app.viewmodel.GameViewModel
import viewmodel.MessageViewModel
import app.viewmodel.TaskViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.UserViewModel
import quota.QuotaViewModel

/**
 * 应用主入口 Activity 的基类，负责页面容器、底部导航、全局 ViewModel 以及全局事件监听。
 *
 * 职责包括：
 * - 管理 Fragment 切换（首页、发现、我的、资金）
 * - 根据 NavPage 跳转到各个页面
 * - 监听登录状态、红点、第三方游戏登录等全局数据
 * - 处理返回键退出逻辑
 * - 安装包下载完成后弹出安装弹窗
 */
abstract class BaseMainActivity : RedEnvelopeRainActivity(), ActivityResultCallback<ActivityResult> {

    // ========== ViewModel 委托绑定 ==========
    val quotaViewModel: QuotaViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityBindingDelegate<QuotaViewModel>> { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory)[QuotaViewModel::class.java] }
    }  // 赔率/额度 ViewModel

    /**
     * Each ViewModel is obtained from ViewModelProvider scoped to this activity with the shared
     * AppViewModelFactory, so repeated reads within one activity instance yield the same
     * ViewModel.
     */
    private val gameViewModel: GameViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityBindingDelegate<GameViewModel>> { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory)[GameViewModel::class.java] }
    }  // 游戏相关 ViewModel

    /**
     * Public because subclasses and fragments reach it; onEvent(LogoutEvent) and observeLoginState
     * both route through it.
     */
    val userViewModel: UserViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityBindingDelegate<UserViewModel>> { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory)[UserViewModel::class.java] }
    }  // 用户信息 ViewModel

    /**
     * Receives the pixel reports from onEvent(NotifyPixelVOEvent), one call per order number.
     */
    val financeViewModel: FinanceViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityBindingDelegate<FinanceViewModel>> { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory)[FinanceViewModel::class.java] }
    }  // 资金 ViewModel

    /**
     * Drives the mail red point and the discover badge: onResume calls its fetch methods and
     * observeViewModels collects the resulting state flows.
     */
    private val messageViewModel: MessageViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityBindingDelegate<MessageViewModel>> { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory)[MessageViewModel::class.java] }
    }  // 消息/通知 ViewModel

    /** 任务中心 ViewModel */
    val taskViewModel: TaskViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityBindingDelegate<TaskViewModel>> { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory)[TaskViewModel::class.java] }
    }

    /**
     * Lives in the companion, so the value is shared by every instance of every subclass and
     * survives activity recreation within the process. navToPage writes it for NavPage.Main
     * targets, syncCurrentMainPage corrects it from the visible fragment, and the back callback
     * chooses its action from it.
     */
    companion object {
        /** 当前所在的主页面 */
        var currentMainPage: NavPage.Main = NavPage.Main.Home()
    }


    /** 用于跨 Activity 跳转 */
    lateinit var activityLauncher: ActivityResultLauncher<Intent>

    /** 是否已清除过 FloatingDraggedView 缓存（防止重复清理） */
    private var prefsCleared: Boolean = false

    /** 上一次返回时间，用于双击退出判断 */
    private var lastBackPressTime = 0L

    /** 安装包下载完成后的安装弹窗 */
    private var confirmDialog: ConfirmDialog? = null
    /**
     * Set only inside showFragment, to the fragment that was visible before a switch; calling
     * showLastNavFragment before any switch has recorded one throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lastNavFragment: Fragment

    /**
     * Drained in onResume by popping, so events come back out in the reverse of the order they
     * were pushed.
     */
    private val pendingEvents = Stack<Any>()

    // ========== 懒加载 Fragment ==========

    /** 资金 Fragment，延迟初始化 */
    val mNavFundFragment by lazy {
        // Built by reflection on first access, so the class returned by NavRoutes needs a public
        // no-argument constructor or this read throws.
        NavRoutes.getNavFundFragment().getConstructor().newInstance()
    }

    /** 发现 Fragment，延迟初始化 */
    val discoveryLobbyFragment: DiscoverFragment by lazy {
        // One instance per activity; the Discovery branch of navToPage overwrites its arguments on
        // every visit.
        DiscoverFragment()
    }

    /**
     * Delivered on the main thread by EventBus and only forwards the logout to userViewModel;
     * subclasses may override it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: LogoutEvent) {
        userViewModel.onLogout()
    }

    /**
     * Reports each order number in the event with the report method chosen by type: type 1 or 2
     * picks the method, any other type reports nothing, and an empty list does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NotifyPixelVOEvent) {
        for (orderNo in event.orderNoList) {
            when (event.type) {
                1 -> financeViewModel.reportPixelTypeOne(orderNo)
                2 -> financeViewModel.reportPixelTypeTwo(orderNo)
            }
        }
    }


    // ========== 生命周期方法 ==========
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs first so the error, download, login and badge flows are collected, and the back
        // callback added, before anything can navigate.
        observeViewModels()

        // Registration has to happen during onCreate, before the activity reaches STARTED; results
        // of every launch made through this launcher return to this activity as the
        // ActivityResultCallback.
        activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            this
        )

        // withStarted suspends until the lifecycle is at least STARTED, so the navigation below
        // never runs against a stopped activity and fragment transactions happen once the activity
        // is visible.
        lifecycleScope.launch(AppDispatchers.main()) {
            withStarted {
                SplashActivity.setShowing(false)

                // A launching intent that carries no go-to-page type leaves the default screen as
                // it is; unlike onNewIntent, no extras are forwarded here.
                val type = getGoToPageTypeOrNull(intent)
                type?.let {
                    navToPage(it)
                }
            }
        }
    }

    /**
     * Clearing happens at most once per activity instance because the flag is set right after; a
     * recreated activity starts with the flag false and clears again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 首次挂载到窗口时清空 FloatingDraggedView 的缓存
        if (!prefsCleared) {
            this.getSharedPreferences("FloatingDraggedView", Context.MODE_PRIVATE)
                .edit()?.clear()?.apply()
            // 标记为已清理，避免重复执行
            prefsCleared = !prefsCleared
        }
    }

    override fun onResume() {
        super.onResume()

        // Order matters: the current page is first re-derived from whichever fragment is visible,
        // then the stored bar selection is reapplied, so returning from another activity restores
        // both.
        syncCurrentMainPage()
        syncNavigationBar()

        // These fetches only start the requests; the results arrive through unreadCountState and
        // discoverCountState, which observeViewModels turns into the mail red point and the nav
        // badge.
        messageViewModel.fetchUnreadCount()

        messageViewModel.fetchDiscoverCount()

        // 补发暂存的事件
        while (!pendingEvents.empty()) {
            EventBus.getDefault()
                .post(pendingEvents.pop())
        }
    }

    /**
     * Repeated launches of this activity deliver their go-to-page request here, and unlike
     * onCreate the intent's extras are forwarded as navigation arguments.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val type = getGoToPageTypeOrNull(intent)
        type?.let {
            navToPage(it, intent.extras)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each stop is issued whether or not that service is running; stopService simply returns
        // false for a service that is not running.
        Log.i("MainActivity", "==> Stop UserMessageService")
        stopService(Intent(this, UserMessageService::class.java))
        stopService(Intent(this, MissionCheckService::class.java))
        stopService(Intent(this, ChatService::class.java))
        stopService(Intent(this, DownloadApkService::class.java))
        stopService(Intent(this, DownloadService::class.java))
    }


    /**
     * Abstract hook used by navToPage for games whose category code is obsanor; the pr flag
     * defaults to false and its meaning lives in the subclass.
     */
    abstract fun openObsanorLotteryGame(pr: Boolean = false)

    /**
     * Synchronized on the activity instance, so two threads cannot build overlapping transactions
     * here. Every fragment except the target is hidden, not removed, so it keeps its state for a
     * later show.
     */
    @Synchronized
    fun showFragment(fragment: Fragment) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // 处理除目标外的所有 Fragment，并记录当前可见的 Fragment
        for (f in manager.fragments) {
            // Identity comparison keeps the target itself out of the hide pass, even if other
            // fragments compare equal to it.
            if (f !== fragment) {
                // Dialog fragments are dismissed as well as hidden, so switching tabs closes any
                // dialog shown through the fragment manager.
                if (f is DialogFragment) {
                    f.dismissAllowingStateLoss()
                }
                // If several fragments are visible, the last one in the manager's list wins;
                // showLastNavFragment later returns to it.
                if (f.isVisible) {
                    lastNavFragment = f
                }
                transaction.hide(f)
            }
        }
        transaction.setReorderingAllowed(true)
        // Already-added fragments are only shown again; new ones are added to the container tagged
        // with their simple class name.
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(getFragmentContainer().id, fragment, fragment.javaClass.simpleName)
        }
        // Allowing state loss lets a switch proceed even after onSaveInstanceState; the
        // transaction is then not part of the saved state.
        transaction.commitAllowingStateLoss()
        // The select methods report success as a Boolean; the stored selection is updated only on
        // true, so a tab that refuses selection keeps the previous value. Fragments other than
        // these four leave the bar untouched.
        if (fragment == getHomeFragment()) {
            if (getNavigationBarManager().selectHome()) {
                getNavigationBarManager().selection = BaseNavigationBarManager.AdditionalSelectionType.HOME
            }
        } else if (fragment == getMineFragment()) {
            if (getNavigationBarManager().selectMine()) {
                getNavigationBarManager().selection = BaseNavigationBarManager.AdditionalSelectionType.MINE
            }
        } else if (fragment == mNavFundFragment) {
            if (getNavigationBarManager().selectFunds()) {
                getNavigationBarManager().selection = BaseNavigationBarManager.AdditionalSelectionType.FUND
            }
        } else if (fragment == discoveryLobbyFragment) {
            if (getNavigationBarManager().selectDiscover()) {
                getNavigationBarManager().selection = BaseNavigationBarManager.AdditionalSelectionType.DISCOVERY_LOBBY
            }
        }
    }

    /**
     * Re-shows the fragment recorded by the previous showFragment call, which in turn records the
     * current one, so two calls swap back and forth.
     */
    fun showLastNavFragment() {
        showFragment(lastNavFragment)
    }

    /**
     * Only records HOME in the manager; the bar itself is redrawn when syncNavigationBar next
     * runs.
     */
    fun selectHomeTab() {
        getNavigationBarManager().selection = BaseNavigationBarManager.AdditionalSelectionType.HOME
    }

    abstract fun getNavigationBarManager(): BaseNavigationBarManager

    abstract fun getFragmentContainer(): View

    abstract fun getHomeFragment(): Fragment

    abstract fun getMineFragment(): Fragment

    abstract fun openGameLobby()

    abstract fun openLotteryGame(isNoAnim: Boolean)

    abstract fun refreshLoginState()

    abstract fun onUserLoggedIn()

    /**
     * Abstract hook called by the Home branch once the home fragment has started, with the
     * category from the NavPage and a null category code.
     */
    abstract fun openHomeCategory(category: HomeFirstLevelMenuCategory, categoryCode: String?)

    /**
     * Empty by default; runs just before the home fragment is shown so subclasses can prepare the
     * screen.
     */
    open fun onBeforeNavigate() {}

    /**
     * Central dispatch for every NavPage. Early returns inside the when skip the two final steps,
     * so currentMainPage and the navigation bar stay as they were whenever a branch declines or
     * defers the navigation.
     */
    fun navToPage(navPage: NavPage, args: Bundle? = null) {
        // Unlocks the popup notice up front; the color game and lottery paths lock it again before
        // leaving the screen.
        unlockPopupNotice()

        val isHome = navPage is NavPage.Main.Home

        if (isHome || navPage is NavPage.Main.LotteryGame) {
            // Runs for Home and LotteryGame targets only, before any checks below, so it also runs
            // when the lottery branch later aborts.
            gameViewModel.autoTransferCg()
        }
        when (navPage) {
            is NavPage.Main.Home -> {
                onBeforeNavigate()
                showFragment(getHomeFragment())
                // The category is opened only after the fragment reaches STARTED, using the
                // fragment's own lifecycle so a freshly added home fragment has its views ready; a
                // Home page without a category just shows the fragment.
                val fragment = getHomeFragment()
                fragment.lifecycleScope.launch(AppDispatchers.main()) {
                    fragment.withStarted {
                        navPage.category?.let {
                            openHomeCategory(it, null)
                        }
                    }
                }
            }

            is NavPage.Main.LotteryGame -> {
                // Picks which game to open: no history means the recommended game; history from
                // the bottom bar means the last non-mini game; history from elsewhere keeps
                // lastGameCode as it is.
                if (!navPage.isUseHistory) {
                    // 不使用历史记录时切换到推荐游戏
                    GameConfigManager.lastGameCode = GameConfigManager.recommendGameCode
                } else if (navPage.isFromBottomNav) {
                    GameConfigManager.lastGameCode = GameConfigManager.lastGameCodeNotMini
                }
                val gameInfo = GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)
                // A missing game, or one whose open or sysOpen flag is not 1, silently cancels the
                // navigation.
                if (gameInfo == null || gameInfo.open != 1 || gameInfo.sysOpen != 1) {
                    return
                }

                if (gameInfo.cateCode == "obsanor") {
                    val oddsInfo = GameConfigManager.realCateInfo.get(gameInfo.cateCode)
                    // 分类信息缺失或有空值时，先重新加载再进入
                    if (oddsInfo.isNullOrEmpty() || oddsInfo.values.find { it.isEmpty() } != null) {
                        // Obsanor needs cate info for its cateCode, and every inner entry must be
                        // non-empty. The callback checks the same condition again, so the game
                        // opens only after a successful reload. Returning here leaves
                        // currentMainPage and the navigation bar unchanged.
                        mainViewModel.fetchRealCateInfo { throwable ->
                            val cateInfo = GameConfigManager.realCateInfo.get(gameInfo.cateCode)
                            if (throwable != null || cateInfo.isNullOrEmpty() || cateInfo.values.find { it.isEmpty() } != null) {
                                showErrorDialog(getString(StringRes.tip_load_failed))
                            } else {
                                openObsanorLotteryGame()
                            }
                        }
                        return
                    }
                    openObsanorLotteryGame()
                } else {
                    when (gameInfo.gameProcessType) {
                        "1" -> {
                            // Locks the popup notice before leaving for the color game with the
                            // current login token; this path needs no odds or category data.
                            MessageManager.setPopupNoticeLock(true)
                            launchColorGame(
                                context = baseContext,
                                token = UserDataManager.loginData.token,
                                cateId = "${gameInfo.cate}",
                                gameId = "${gameInfo.gameId}"
                            )
                        }

                        else -> {
                            val oddsAndQuotaData = PlayManager.mOddsAndQuotaData
                            val cellVertical = oddsAndQuotaData.playComList
                            // Without both play lists the odds are loaded through quotaViewModel
                            // and this navigation ends; the game is not opened automatically
                            // afterwards, so the user has to navigate again.
                            if (cellVertical.isNullOrEmpty() || oddsAndQuotaData.playQuotaComList.isNullOrEmpty()) {
                                quotaViewModel.checkLoginAndLoadOdds()
                                return
                            } else if (GameConfigManager.lastGameCode.isBlank()) {
                                return
                            } else {
                                // Same readiness test as the obsanor path: for example an entry
                                // for this cateCode holding one non-empty and one empty value
                                // counts as not ready and triggers a reload.
                                val oddsInfo = GameConfigManager.realCateInfo.get(gameInfo.cateCode)
                                if (oddsInfo.isNullOrEmpty() || oddsInfo.values.find { it.isEmpty() } != null) {
                                    mainViewModel.fetchRealCateInfo { throwable ->
                                        if (throwable != null || GameConfigManager.realCateInfo.isEmpty() || GameConfigManager.realCateInfo.values.find { it.isNullOrEmpty() } != null) {
                                            showErrorDialog(getString(StringRes.tip_load_failed))
                                        } else {
                                            onLoginChecked(args)
                                        }
                                    }
                                    // The game opens only from the callback, and currentMainPage
                                    // stays unchanged because this call returns before the final
                                    // update.
                                    return
                                }
                                onLoginChecked(args)
                            }
                        }
                    }
                }
            }

            NavPage.Others.Marketing -> {
                activityLauncher.launch(Intent(this, InviteFriendsActivity::class.java))
            }

            NavPage.Others.GameLobby -> {
                // Direct-platform builds have no separate lobby and show the home page with the CP
                // menu category instead; the recursive call records Home itself, and the return
                // stops this call from syncing twice.
                if (AppConfigManager.isDirectPlat) {
                    navToPage(NavPage.Main.Home(HomeFirstLevelMenuCategory.GameMenu.CP))
                    return
                }
                openGameLobby()
            }

            is NavPage.Main.Discovery -> {
                val fragment = discoveryLobbyFragment
                // Arguments are replaced on every visit so the fragment can tell whether this
                // visit came from the bottom bar.
                fragment.arguments = bundleOf("is_from_bottom_nav" to navPage.isFromBottomNav)
                showFragment(fragment)
            }

            NavPage.Main.Mine -> showFragment(getMineFragment())

            NavPage.Others.Chat -> {
                activityLauncher.launch(Intent(this, NavRoutes.getChatActivity()))
            }

            NavPage.Others.LotteryResult -> {
                activityLauncher.launch(Intent(this, NavRoutes.getLotteryResultActivity()))
            }

            is NavPage.Others.ZenvoDex -> {
                // The NavPage's firm type, firm code and game code are handed to gameViewModel;
                // the result comes back through guestLoginFlow, handled in observeZenvoDexLogin.
                gameViewModel.launchZenvoDex(
                    this,
                    (navPage as NavPage.Others.ZenvoDex).firmType,
                    navPage.firmCode,
                    navPage.gameCode
                )
            }

            NavPage.Others.VersionUpdate -> {
                activityLauncher.launch(Intent(this, NavRoutes.getAppVersionUpdateActivity()))
            }

            NavPage.Others.Promotion -> openPromotion(this)

            NavPage.Others.RegisterAgent -> {
                activityLauncher.launch(Intent(this, NavRoutes.getRegisterAgentActivity()))
            }

            NavPage.Others.RegisterAgentRule -> {
                activityLauncher.launch(Intent(this, NavRoutes.getRegisterAgentRuleActivity()))
            }

            NavPage.Others.InformationWeb -> {
                activityLauncher.launch(
                    Intent(
                        this,
                        NavRoutes.getInformationWebActivity()
                    ).apply {
                        // Only when arguments were given are they copied onto the intent; a null
                        // Bundle launches the page without extras. The same pattern recurs in the
                        // branches below.
                        args?.let(::putExtras)
                    })
            }

            NavPage.Others.JoinCooperation -> {
                activityLauncher.launch(
                    Intent(
                        this,
                        NavRoutes.getJoinCooperationActivity()
                    ).apply {
                        args?.let(::putExtras)
                    })
            }

            NavPage.Others.Quest -> {
                activityLauncher.launch(Intent(this, RaldaTroActivity::class.java).apply {
                    args?.let(::putExtras)
                })
            }

            NavPage.Others.Product -> {
                activityLauncher.launch(Intent(this, MelnoVikActivity::class.java).apply {
                    args?.let(::putExtras)
                })
            }

            NavPage.Others.Notice -> {
                // Message center access requires a full login: logged-out users get the login
                // screen, guests get a toast, and only full accounts reach the activity.
                if (!LoginManager.isLogin()) {
                    showLogin(this)
                    return
                }
                if (LoginManager.isGuestLogin()) {
                    ToastUtil.showToast(this, getString(StringRes.tip_guest_not_supported))
                    return
                }

                activityLauncher.launch(Intent(this, NavRoutes.getMyMessageActivity()))
            }

            NavPage.Main.Fund -> showFragment(mNavFundFragment)

            NavPage.Money.CardsMain -> {
                if (!LoginManager.isLogin()) {
                    showLogin(this)
                    return
                }
                if (LoginManager.isGuestLogin()) {
                    ToastUtil.showToast(this, getString(StringRes.tip_guest_not_supported))
                    return
                }
                activityLauncher.launch(Intent(this, NavRoutes.getCardsActivity()))
            }

            NavPage.Auth.Login -> {
                // Debug builds open the VIP login screen and do not forward the arguments; other
                // builds open the normal login screen with them.
                if (AppGlobals.isDebugMode()) {
                    activityLauncher.launch(Intent(this, NavRoutes.getVipLoginActivity()))
                } else {
                    activityLauncher.launch(
                        Intent(
                            this,
                            NavRoutes.getLoginActivity()
                        ).apply {
                            args?.let(::putExtras)
                        })
                }
            }

            NavPage.Auth.Register -> {
                activityLauncher.launch(
                    Intent(
                        this,
                        NavRoutes.getRegisterActivity()
                    ).apply {
                        args?.let(::putExtras)
                    })
            }

            NavPage.Others.Vip -> {
                activityLauncher.launch(Intent(this, NavRoutes.getVipActivity()))
            }

            NavPage.Others.CustomerService -> {
                JumpUtil.openCustomerService(this)
            }

            NavPage.Others.TechnicalSupport -> {
                UserTechnicalSupportDialogFragment().show(supportFragmentManager, null)
            }

            NavPage.Others.ThirdRebate -> {
                activityLauncher.launch(Intent(this, ThirdRebateActivity::class.java))
            }

            is NavPage.Others.TaldaTor -> {
                // 分类信息为空时先加载，加载失败弹出可重试的提示
                if (GameConfigManager.realCateInfo.isEmpty()) {
                    // Records need category data first; a failed or empty reload shows an error
                    // dialog whose retry button opens the records screen directly without fetching
                    // again.
                    mainViewModel.fetchRealCateInfo { throwable ->
                        if (throwable == null && !GameConfigManager.realCateInfo.isEmpty()) {
                            openTaldaTorActivity(navPage)
                        } else {
                            showErrorDialogWithButton(
                                getString(StringRes.tip_load_failed),
                                getString(StringRes.retry)
                            ) {
                                openTaldaTorActivity(navPage)
                            }
                        }
                    }
                    return
                }
                openTaldaTorActivity(navPage)
            }

            NavPage.Others.GarreLin -> {
                activityLauncher.launch(Intent(this, NavRoutes.getGarreLinActivity()))
            }

            NavPage.Others.Announce -> {
                activityLauncher.launch(Intent(this, NavRoutes.getAnnounceActivity()))
            }

            NavPage.Others.Yuebao -> {
                // Here guests and logged-out users alike are sent to the login screen instead of
                // seeing the guest toast.
                if (LoginManager.isLogin() && !LoginManager.isGuestLogin()) {
                    activityLauncher.launch(Intent(this, YueBaoActivity::class.java))
                } else {
                    showLogin(this)
                }
            }
        }
        // Only NavPage.Main targets become the current page; every branch that launches an
        // activity or dialog leaves it unchanged, so back handling still reflects the visible tab.
        if (navPage is NavPage.Main) {
            currentMainPage = navPage
        }

        // Reapplies the stored selection, which showFragment may just have changed.
        syncNavigationBar()
    }

    fun unlockPopupNotice() {
        MessageManager.setPopupNoticeLock(false)
    }

    /**
     * Every collector here is tied to this activity through networkSuccessHandler with this as the
     * first argument, and runs once from onCreate.
     */
    private fun observeViewModels() {
        mainViewModel.getErrorMessageFlow().networkSuccessHandler(this) {
            showErrorDialog(it)
        }

        // 安装包下载完成后弹出安装弹窗
        DownloadApkService.apkPathFlow.networkSuccessHandler(this) {
            // A blank path carries no downloaded file and is skipped; any other value opens the
            // install prompt.
            if (it.isBlank()) {
                return@networkSuccessHandler
            }
            onUpdateRequired()
        }

        observeLoginState()
        observeZenvoDexLogin()

        // Registered here, so back handling exists as soon as onCreate has run.
        registerBackCallback()

        messageViewModel.unreadCountState.networkSuccessHandler(this) { result ->
            if (result is RepoApiResult.Success<*>) {
                // The mail red point shows whenever a successful reply carries data, whatever that
                // data holds; non-success results leave it unchanged.
                UserMessageService.showMailRedPoint(result.data != null)
            }
        }

        messageViewModel.discoverCountState.networkSuccessHandler(this) { result ->
            if (result !is RepoApiResult.Success<*>) {
                return@networkSuccessHandler
            }
            // The badge is the discover total plus the mission reward and unread counts, for
            // example totalCount 3, reward 1 and unread 2 give a badge of 6; null data counts as 0
            // discover items.
            UserMessageService.showDiscoverCount((result.data as DiscoverOutput?)?.t)
            val rewardFlag =
                UserMessageService.missionRewardCountFlow.value + UserMessageService.missionUnReadCountFlow.value

            val discoverFlag = ((result.data as DiscoverOutput?)?.t?.totalCount() ?: 0)

            getNavigationBarManager().showBadge(discoverFlag + rewardFlag)
        }

        // 我的红点
        UserMessageService.showMineRedPointFlow.networkSuccessHandler(this) { visible ->
            getNavigationBarManager().setTabsVisible(visible)
        }

        // 消息中心红点
        UserMessageService.showMailRedPointFlow.networkSuccessHandler(this) { visible ->
            getNavigationBarManager().setSearchVisible(visible)
        }

        // 福袋红点
        UserMessageService.showRewardRedPointFlow.networkSuccessHandler(this) { visible ->
            getNavigationBarManager().setLoading(visible)
        }

        // The emitted value is ignored; each emission re-reads TaskViewModel.hasRedPoint() and
        // passes that to the bar.
        TaskViewModel.getRedPointFlow().networkSuccessHandler(this) {
            val flag = TaskViewModel.hasRedPoint()
            getNavigationBarManager().setBackEnabled(flag)
        }

        // 积分商城红点
        UserMessageService.showBrivoTiaRedPointFlow.networkSuccessHandler(this) { visible ->
            getNavigationBarManager().setTitleVisible(visible)
        }

        // Same badge sum as the discover count handler, recomputed whenever the cached discover
        // data changes; a null value counts as 0.
        UserMessageService.discoverDataFlow.networkSuccessHandler(this) {
            val rewardFlag =
                UserMessageService.missionRewardCountFlow.value + UserMessageService.missionUnReadCountFlow.value

            val discoverFlag = (it?.totalCount() ?: 0)

            getNavigationBarManager().showBadge(discoverFlag + rewardFlag)
        }

        // Third trigger for the same badge sum, fired by the reward count; the other two terms are
        // read from the current flow values.
        UserMessageService.missionRewardCountFlow.networkSuccessHandler(this) { it1 ->
            val discoverData = UserMessageService.discoverDataFlow.value
            val discoverFlag = discoverData?.totalCount() ?: 0
            val missionUnRead = UserMessageService.missionUnReadCountFlow.value
            getNavigationBarManager().showBadge(it1 + missionUnRead + discoverFlag)
        }
    }

    /**
     * Calls the select method that matches the stored selection and ignores its return value, so
     * the stored selection is never changed here.
     */
    fun syncNavigationBar() {
        when (getNavigationBarManager().selection) {
            BaseNavigationBarManager.AdditionalSelectionType.HOME -> getNavigationBarManager().selectHome()
            BaseNavigationBarManager.AdditionalSelectionType.MINE -> getNavigationBarManager().selectMine()
            BaseNavigationBarManager.AdditionalSelectionType.CASINO_LOBBY -> getNavigationBarManager().selectOnSexy()
            BaseNavigationBarManager.AdditionalSelectionType.DISCOVERY_LOBBY -> getNavigationBarManager().selectDiscover()
            BaseNavigationBarManager.AdditionalSelectionType.DZ_LOBBY -> getNavigationBarManager().selectDz()
            BaseNavigationBarManager.AdditionalSelectionType.FUND -> getNavigationBarManager().selectFunds()
        }
    }

    /** 根据当前可见的 Fragment 更新当前主页面 */
    fun syncCurrentMainPage() {
        // No visible fragment means nothing changes. Only the home and mine fragments update the
        // page; with the fund or discover fragment visible the previous value stays.
        val fragment = supportFragmentManager.fragments.lastOrNull { it.isVisible } ?: return
        if (fragment == getHomeFragment()) {
            currentMainPage = NavPage.Main.Home()
        } else if (fragment == getMineFragment()) {
            currentMainPage = NavPage.Main.Mine
        }
    }

    /**
     * A delay of 0 takes the immediate path; any other value, including null, goes through
     * launchGameDelayed, and both helpers receive the launch lambda together with onFinish.
     */
    fun goToCurrentGameAct(delay: Long? = 0L, onFinish: () -> Unit) {
        val openFunnyGame = {
            activityLauncher.launch(Intent(this, NavFunnyGameActivity::class.java))
        }
        if (delay != 0L) {
            ExtensionUtil.launchGameDelayed(delay, openFunnyGame, onFinish)
        } else {
            ExtensionUtil.launchGameNow(openFunnyGame, onFinish)
        }
    }

    /**
     * Locks the popup notice while the game screen opens, then, after the launch helper finishes,
     * refreshes logged-in state for full accounts only and opens the lottery game with the
     * is_no_anim flag, false when no arguments exist.
     */
    fun onLoginChecked(args: Bundle?) {
        MessageManager.setPopupNoticeLock(true)
        goToCurrentGameAct {
            if (LoginManager.isLogin() && !LoginManager.isGuestLogin()) {
                onUserLoggedIn()
            }
            openLotteryGame(args?.getBoolean("is_no_anim", false) ?: false)
        }
    }

    fun openTaldaTorActivity(record: NavPage.Others.TaldaTor) {
        activityLauncher.launch(Intent(
            this,
            TaldaTorV2Activity::class.java
        ).apply {
            // The records screen receives the NavPage's status under KEY_STATUS.
            putExtra("KEY_STATUS", record.status)
        })
    }

    /** 首页按返回键：两次间隔 2 秒内才弹出退出确认 */
    fun handleExitApp() {
        // Example: a first press at time 10000 is more than 2000 ms after the initial 0, so it
        // shows the toast and records 10000; a second press at 11500 falls within the window and
        // opens the dialog. That branch does not reset the time, so a third quick press opens
        // another dialog.
        if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
            ToastUtil.showToast(this, getString(StringRes.tip_press_again_to_exit))
            lastBackPressTime = System.currentTimeMillis()
        } else {
            Log.d("MainActivity", "exit application")
            val dialog = TipDialog(this)
            dialog.setTitleText(null)
            dialog.setContentText(getString(StringRes.tip_confirm_exit))
            // Confirming finishes every activity in this task and then ends the process with exit
            // code 0.
            dialog.setOnConfirmClick {
                finishAffinity()
                Runtime.getRuntime().exit(0)
            }
            dialog.show()
        }
    }

    fun onUpdateRequired() {
        // A new dialog is built on each call; confirmDialog keeps only the latest one, and the
        // previous dialog is not dismissed here.
        val dialog = ConfirmDialog(this)
        dialog.setupView()
        dialog.setOnConfirmClick {
            // The path is read when the user confirms, so a newer download finished in the
            // meantime is the one installed.
            ApkInstaller.installApk(this, DownloadApkService.apkPathFlow.value)
        }
        dialog.setOnCancelClick {
            dialog.dismiss()
        }
        confirmDialog = dialog
        dialog.show()
    }

    open fun registerBackCallback() {
        // The callback is always enabled, so system back never finishes this activity directly:
        // Home goes through the exit flow, a lottery page goes to the game lobby, and any other
        // page returns home.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when (currentMainPage) {
                    is NavPage.Main.Home -> handleExitApp()
                    is NavPage.Main.LotteryGame -> navToPage(NavPage.Others.GameLobby)
                    else -> navToPage(NavPage.Main.Home())
                }
            }
        })
    }

    fun observeZenvoDexLogin() {
        // Handles the result of launchZenvoDex requests and keeps the shared loading indicator in
        // step with each state.
        gameViewModel.guestLoginFlow.networkSuccessHandler(this) { result ->
            fun showLoginErrorDialog(output: ErrorOutput) {
                val dialog = TipDialog(this@BaseMainActivity)
                dialog.setTitleText(getString(StringRes.tip_title))
                dialog.setContentText(output.msg)
                dialog.setCancelText(null)
                dialog.setOnConfirmClick {
                    dialog.dismiss()
                }
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                dialog.show()
            }

            when (result) {
                is RepoApiResult.Loading -> mainViewModel.setLoading(true)
                is RepoApiResult.Success -> {
                    try {
                        mainViewModel.setLoading(false)
                        // A null payload shows an ErrorOutput built with its default values.
                        val data = result.data as ZenvoDexLoginOutput?
                        if (data == null) {
                            showLoginErrorDialog(ErrorOutput())
                            return@networkSuccessHandler
                        }
                        // A reply with success != true throws with the server msg, but the catch
                        // replaces it with the generic game-login-failed text. Any exception from
                        // launchZenvoDex ends the same way.
                        if (data.success != true) {
                            throw Exception(data.msg)
                        }
                        with(ZenvoDexHelper) {
                            this@BaseMainActivity.launchZenvoDex(
                                data.firmType,
                                data.firmCode,
                                data.gameCode,
                                data.msg
                            )
                        }
                    } catch (e: Exception) {
                        // Any exception from the success path lands here and shows the generic
                        // game-login-failed text; loading was already switched off at the start of
                        // the try.
                        showLoginErrorDialog(ErrorOutput(getString(StringRes.tip_game_login_failed)))
                    }
                }

                is RepoApiResult.Error -> {
                    // Server errors show their own message, then loading is turned off.
                    showLoginErrorDialog(result.error)
                    mainViewModel.setLoading(false)
                }

                else -> mainViewModel.setLoading(false)
            }
        }
    }

    fun observeLoginState() {
        // Each verification-code event refreshes the subclass's login display and then reapplies
        // the bar selection.
        userViewModel.validCodeEventFlow.networkSuccessHandler(this) {
            refreshLoginState()
            syncNavigationBar()
        }
    }
}
