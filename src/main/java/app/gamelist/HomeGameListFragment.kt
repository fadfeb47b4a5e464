/*
 * Manages the home screen's category switching: a container page and a banner page sit above a
 * content area that shows one category page at a time. Menu clicks and jumps arrive as flows from
 * the activity-scoped HomeMenuViewModel. They go either to handleOtherCategory, which opens an
 * outside destination and then returns to home, or to showCategory, which swaps the visible child
 * fragment and then updates the view model's selection. Pages are cached by category name, except
 * DZ and BY, which are built anew on each visit and removed when left. currentCategoryType is the
 * state showCategory reads to decide what to hide, and it is rewritten at the end of each switch.
 */
package app.gamelist

import android.os.Handler
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.AppBarLayout
import app.binding2.FragmentHomeGameListBinding
import app.chat.DensityUtils
import app.config.FragmentAnim
import app.core.AppGlobals
import app.core.NavRoutes
import app.coroutine.defaultCommit
import app.coroutine.launchAndCollect
import app.coroutine.setMargins
import app.talsavan.CatePageFragment
import app.livegame.HomeMenuViewModel
import app.viewmodel.AppViewModelFactory
import app.viewmodel.GameViewModel
import app.viewmodel.HomeViewModel
import delegate.ViewBindingProperty
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ZenvoDexTypeManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.BaseMainActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import ui.home.directplat.DirectPlatFragment
import util.DimenUtils
import app.util.JumpUtil
import app.util.StartupDialogManager
import util.navigateToMain
import util.openAgentRule
import util.openPromotionPage

class HomeGameListFragment : BaseBindingFragment<FragmentHomeGameListBinding>() {

    /**
     * Throttle flag for observeGameLaunch: set when a game launch is accepted and cleared by a
     * delayed task 1000 ms later.
     */
    private var isNavigatingToGame = false
    /**
     * Set to true once observeGameLaunch has started a third-party transfer.
     */
    private var thirdTransferStarted = false
    /**
     * Starts true so the first showCategory call does not notify the activity; that call clears
     * it, and every later switch notifies.
     */
    private var isSkippingSwitch = true

    /**
     * Keyed by category.name, so two category objects with the same name share one page, as HOME()
     * and HOME(true) do.
     */
    private val fragmentCache = HashMap<String, Fragment>()
    /**
     * Starts as HOME so the first showCategory(HOME) finds nothing cached to hide and adds the
     * home page.
     */
    private var currentCategoryType: HomeFirstLevelMenuCategory = HomeFirstLevelMenuCategory.Main.HOME()

    /**
     * Obtained from the activity's ViewModelProvider, so this instance is shared with the activity
     * and its other fragments.
     */
    private val homeViewModel: HomeViewModel by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory).get(HomeViewModel::class.java)
        }
    }
    /**
     * Also activity-scoped; it carries the menu state and the click, jump and launch flows this
     * fragment collects.
     */
    private val homeMenuViewModel: HomeMenuViewModel by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory).get(HomeMenuViewModel::class.java)
        }
    }
    /**
     * Scoped to this fragment rather than the activity, so it lives only as long as this fragment.
     */
    private val gameViewModel: GameViewModel by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(this, factory).get(GameViewModel::class.java)
        }
    }
    /**
     * Inflated lazily through ViewBindingHelper on first access, with no parent view.
     */
    override val binding: FragmentHomeGameListBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.inflateBinding(this, FragmentHomeGameListBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * Runs at the start of every showCategory call. A HOME category with its reset flag expands
     * the app bar without animation, and every category triggers onMenuCategoryChanged.
     */
    fun onCategorySelected(category: HomeFirstLevelMenuCategory) {
        if (category is HomeFirstLevelMenuCategory.Main.HOME) {
            homeMenuViewModel.onHomeSelected()
            if (category.isReset()) {
                binding.appBarLayout.setExpanded(true, false)
            }
        }
        homeMenuViewModel.onMenuCategoryChanged()
    }

    /**
     * firmCode is used only when the page is first created; a cached page keeps the firmCode it
     * was built with.
     */
    fun getOrCreateFragment(category: HomeFirstLevelMenuCategory, firmCode: String = ""): Fragment {
        return fragmentCache.getOrPut(category.name) {
            createFragment(category, firmCode)
        }
    }

    /**
     * Page classes come from NavRoutes and are instantiated through their no-arg constructors; a
     * category with no case here gets a plain empty Fragment.
     */
    fun createFragment(category: HomeFirstLevelMenuCategory, firmCode: String): Fragment = when {
        // HOME is matched with `is` because it is built with constructor arguments (HOME() and
        // HOME(true)), while the other cases are compared by equality.
        category is HomeFirstLevelMenuCategory.Main.HOME -> NavRoutes.getHomeStartPageFragment()
            .getConstructor()
            .newInstance() as Fragment

        category == HomeFirstLevelMenuCategory.GameMenu.CP -> if (AppConfigManager.isDirectPlat) DirectPlatFragment() else CatePageFragment()

        category == HomeFirstLevelMenuCategory.GameMenu.DZ || category == HomeFirstLevelMenuCategory.GameMenu.BY -> (NavRoutes.getHomeDzCatecoryFragment()
                .getConstructor()
                .newInstance() as Fragment)
                .apply {
                    // The third game type is read from the value stored under
                    // "sp_third_game_type_home", and the same key is passed on as sp_key.
                    arguments = bundleOf(
                        "home_category" to category,
                        "firm_code" to firmCode,
                        "third_game_type" to ZenvoDexTypeManager.zenvoDexType(AppGlobals.context, "sp_third_game_type_home"),
                        "sp_key" to "sp_third_game_type_home",
                        "is_show_menu" to false
                    )
                }

        category == HomeFirstLevelMenuCategory.GameMenu.LIVE -> NavRoutes.getHomeLiveFragment()
            .getConstructor()
            .newInstance() as Fragment

        category == HomeFirstLevelMenuCategory.GameMenu.SP || category == HomeFirstLevelMenuCategory.GameMenu.DJ || category == HomeFirstLevelMenuCategory.GameMenu.QP || category == HomeFirstLevelMenuCategory.GameMenu.ESPORT -> (NavRoutes.getHomeNoTabFragment()
                .getConstructor()
                .newInstance() as Fragment)
                .apply {
                    arguments = bundleOf(
                        "home_category" to category
                    )
                }

        category == HomeFirstLevelMenuCategory.GameMenu.MINI -> NavRoutes.getHomeMiniFragment()
            .getConstructor()
            .newInstance() as Fragment

        else -> Fragment()
    }

    /**
     * showCategory(HOME) runs before the click and jump collectors are attached, so that first
     * call is the one that consumes isSkippingSwitch.
     */
    override fun FragmentHomeGameListBinding.initView() {
        homeGameSwitchView.apply {
            val containerId = id
            val fragmentTag = Fragment::class.java.simpleName
            val manager = childFragmentManager
            // An existing child with this tag is shown again; otherwise a new container page is
            // created and added to homeGameSwitchView.
            val fragmentCurrent = manager.findFragmentByTag(fragmentTag)

            if (fragmentCurrent != null) {
                manager.defaultCommit(fragmentCurrent, fragmentTag, false, null) {
                    show(fragmentCurrent)
                }
            } else {
                val fragment = NavRoutes.getHomeContainerFragment()
                    .getConstructor()
                    .newInstance() as Fragment
                manager.defaultCommit(fragment, fragmentTag, false, null) {
                    add(containerId, fragment, fragmentTag)
                }
            }
        }

        // 按屏幕密度换算像素，介于 0 和 1 之间的值取 1
        val paddingStart = (DensityUtils.getDensity() * 12).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        // With density 3.0 the top padding is 6 px; with density 0.3 it is 0.6, which is raised to
        // 1 before rounding.
        val paddingTop = (2 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        val paddingEnd = (12 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        homeGameSwitchView.run {
            setPadding(paddingStart, paddingTop, paddingEnd, 0)
        }
        homeGameSwitchView.setMargins(top = DimenUtils.dpToPx(4))

        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout, verticalOffset: Int) {
                // 只读取当前分类，结果未使用
                homeMenuViewModel.getSelectedCategory() == HomeFirstLevelMenuCategory.GameMenu.DZ
            }
        })

        // The banner is hidden whenever AppConfigManager.isFeaturesHiding is set, and the click
        // collector applies the same check again on every click.
        homeBanner.visibility = if (AppConfigManager.isFeaturesHiding) View.GONE else View.VISIBLE

        showCategory(HomeFirstLevelMenuCategory.Main.HOME())

        // Collected with the fragment as lifecycle owner. Each click first makes the switch view
        // visible and then routes by category type.
        homeMenuViewModel.categoryClicks().launchAndCollect(this@HomeGameListFragment) { category: HomeFirstLevelMenuCategory ->
            binding.homeGameSwitchView.visibility = View.VISIBLE
            homeBanner.visibility = if (AppConfigManager.isFeaturesHiding) View.GONE else View.VISIBLE
            when (category) {
                is HomeFirstLevelMenuCategory.GameMenu.ONSEXY -> return@launchAndCollect
                HomeFirstLevelMenuCategory.Other.AGENT,
                HomeFirstLevelMenuCategory.Other.PROMOTION,
                HomeFirstLevelMenuCategory.Other.VERSION,
                HomeFirstLevelMenuCategory.Other.NAVIGATION_LIVE_DOWNLOAD,
                HomeFirstLevelMenuCategory.Other.XOAITV -> {
                    // Each of these five opens an outside destination and then switches back to
                    // the home page inside handleOtherCategory.
                    handleOtherCategory(category)
                    homeMenuViewModel.setHomeSelected(false)
                }
                is HomeFirstLevelMenuCategory.Main.DZ_LOBBY -> {
                    // A lobby jump shows the DZ page with the lobby's firmCode, and isDZHomeJump
                    // keeps the activity from being notified. The stored selection is the DZ_LOBBY
                    // object itself.
                    showCategory(HomeFirstLevelMenuCategory.GameMenu.DZ, category.firmCode.orEmpty(), isDZHomeJump = true)
                    homeMenuViewModel.setSelectedCategory(category)
                    homeMenuViewModel.updateMenuSelection(homeMenuViewModel.getSelectedCategory()!!)
                    homeMenuViewModel.setHomeSelected(false)
                }
                else -> {
                    val homeButtons = homeMenuViewModel.menuButtons().value.orEmpty().toList()
                    val isHomeNavigation = category is HomeFirstLevelMenuCategory.Main.HOME
                    // A category that is not HOME and matches no menu button falls back to home.
                    // For example, clicking LIVE with no LIVE button shows HOME(true), which
                    // expands the app bar, and marks MORE as selected.
                    if (!isHomeNavigation && homeButtons.firstOrNull { it.type == category } == null) {
                        // 菜单中没有该分类时回到首页
                        showCategory(HomeFirstLevelMenuCategory.Main.HOME(true))
                        homeMenuViewModel.setSelectedCategory(HomeFirstLevelMenuCategory.Main.HOME())
                        homeMenuViewModel.updateMenuSelection(HomeFirstLevelMenuCategory.Other.MORE)
                        homeMenuViewModel.setHomeSelected(true)
                        // The startup dialog is shown only on a return to home, and only when the
                        // home view model holds popup data.
                        if (homeViewModel.popupData().value != null) {
                            StartupDialogManager.show(requireActivity())
                        }
                    } else {
                        showCategory(category)
                        homeMenuViewModel.setSelectedCategory(category)
                        homeMenuViewModel.updateMenuSelection(homeMenuViewModel.getSelectedCategory()!!)
                        homeMenuViewModel.setHomeSelected(isHomeNavigation)
                        if (isHomeNavigation && homeViewModel.popupData().value != null) {
                            StartupDialogManager.show(requireActivity())
                        }
                    }
                }
            }
            // Reached by every click except ONSEXY, whichever branch handled it.
            homeMenuViewModel.onCategoryHandled()
        }

        observeGameLaunch()
        observeSelectedCategory()

        // Unlike the other collectors, this one is tied to the view lifecycle; each value sets the
        // app bar's expansion without animation.
        homeMenuViewModel.appBarExpanded().launchAndCollect(viewLifecycleOwner) { expanded: Boolean ->
            binding.appBarLayout.setExpanded(expanded, false)
        }

        val bannerContainerId = binding.homeBanner.id
        val fragmentTag = Fragment::class.java.simpleName
        val childFragmentManager = childFragmentManager
        val fragmentCurrent = childFragmentManager.findFragmentByTag(fragmentTag)
        // Same pattern as the switch view: an existing child with this tag is shown again,
        // otherwise a banner page is created and added to homeBanner.
        if (fragmentCurrent != null) {
            childFragmentManager.defaultCommit(fragmentCurrent, fragmentTag, false, null) {
                show(fragmentCurrent)
            }
        } else {
            val fragment = NavRoutes.getHomeBannerFragment().getConstructor().newInstance() as Fragment
            childFragmentManager.defaultCommit(fragment, fragmentTag, false, null) {
                add(bannerContainerId, fragment, fragmentTag)
            }
        }
    }

    /**
     * 处理其他类型的跳转
     */
    fun handleOtherCategory(category: HomeFirstLevelMenuCategory) {
        // Each listed category opens its destination and then falls through to
        // showCategory(HOME()); any other category returns without switching.
        when (category) {
            HomeFirstLevelMenuCategory.Other.VERSION -> { // 更新
                context.navigateToMain(NavPage.Others.VersionUpdate)
            }
            HomeFirstLevelMenuCategory.Other.NAVIGATION_LIVE_DOWNLOAD -> { // 下载主播端
                JumpUtil.openUrl(context, AppConfigManager.appConfig.mobileLiveDownUrl)
            }
            HomeFirstLevelMenuCategory.Other.PROMOTION -> { // 优惠
                // The view model is told about the promotion click before the promotion page
                // opens.
                homeMenuViewModel.onPromotionClicked()
                context.openPromotionPage()
            }
            HomeFirstLevelMenuCategory.Other.AGENT -> { // 代理
                context.openAgentRule()
            }
            HomeFirstLevelMenuCategory.Other.XOAITV -> {
                JumpUtil.openUrl(context, NavRoutes.getDefaultPathText())
            }

            else -> return
        }
        showCategory(HomeFirstLevelMenuCategory.Main.HOME())
    }

    /**
     * Switches the content area in a single transaction: take away the current page, add or show
     * the target, commit, optionally notify the activity, then record the target as current.
     */
    fun showCategory(category: HomeFirstLevelMenuCategory, firmCode: String = "", isDZHomeJump: Boolean = false) {
        onCategorySelected(category)

        // Selecting the page already on screen does nothing once it is cached. DZ and BY are never
        // cached, so selecting them again rebuilds them.
        if (category.name == currentCategoryType.name) {
            if (fragmentCache[category.name] != null) {
                return
            }
        }

        val manager = childFragmentManager
        val transaction = manager.beginTransaction()

        val currentCategory = category
        // DZ and BY pages are added under their category name as tag, so leaving them removes them
        // by that tag instead of hiding them.
        if (currentCategoryType == HomeFirstLevelMenuCategory.GameMenu.DZ ||
            currentCategoryType == HomeFirstLevelMenuCategory.GameMenu.BY
        ) {
            // 电子/捕鱼页面每次重新创建，切走时移除
            manager.findFragmentByTag(currentCategoryType.name)?.let { fragment ->
                transaction.remove(fragment)
            }
        } else {
            val currentFragment = fragmentCache[currentCategoryType.name]
            if (currentFragment != null) {
                // The current page is already in the cache here, so getOrCreateFragment returns it
                // and does not build a new one.
                transaction.hide(getOrCreateFragment(currentCategoryType))
            }
        }

        if (currentCategory.runAnimation) {
            // Sets only an enter animation; the exit animation is 0.
            transaction.setCustomAnimations(FragmentAnim.ENTER, 0)
        }

        val containerId = binding.fragmentContainer.id

        if (currentCategory == HomeFirstLevelMenuCategory.GameMenu.DZ || currentCategory == HomeFirstLevelMenuCategory.GameMenu.BY) {
            // A new DZ or BY page is built on every visit, so the firmCode passed in this call
            // always takes effect.
            transaction.add(containerId, createFragment(category, firmCode), category.name)
        } else {
            val fragment = fragmentCache[currentCategory.name]
            if (fragment == null) {
                // The first visit adds a new cached page tagged with the category name, and later
                // visits only show it again.
                transaction.add(containerId, getOrCreateFragment(currentCategory, firmCode), currentCategory.name)
            } else {
                transaction.show(getOrCreateFragment(currentCategory))
            }
        }

        // commit() schedules the transaction, so the fragment changes happen after this method
        // returns.
        transaction.commit()

        // Skipped for lobby jumps and for the very first call; any other switch calls
        // onHomeCategoryChanged and updateHomeCategoryState on the activity.
        if (isDZHomeJump || isSkippingSwitch) {
            if (isSkippingSwitch) isSkippingSwitch = false
        } else {
            (activity as? BaseMainActivity)?.apply {
                onHomeCategoryChanged()
                updateHomeCategoryState()
            }
        }
        // Updated last, so the hide or remove step at the top of the next call acts on the page
        // shown now.
        currentCategoryType = currentCategory
    }

    /**
     * The TTHB game is sent straight to its own page from GameConfigManager and bypasses the
     * throttle; any other launch goes to the lottery game page.
     */
    fun observeGameLaunch() {
        homeMenuViewModel.gameLaunches().launchAndCollect(this) { game: NavGameInfoOutput.Game? ->
            if (game?.code == "TTHB") {
                GameConfigManager.getTTHBGame().run {
                    requireContext().navigateToMain(NavPage.Others.ZenvoDex(firmType, firmCode, gameCode))
                }
                return@launchAndCollect
            }
            // A launch at 0 ms is accepted and one at 500 ms is dropped; a launch at 1200 ms is
            // accepted once the flag has been cleared.
            if (!isNavigatingToGame) {
                isNavigatingToGame = true

                // The transfer starts only when thirdTransferOpen is the string "1".
                if (AppConfigManager.appConfig.thirdTransferOpen == "1") {
                    gameViewModel.startThirdTransfer()
                    thirdTransferStarted = true
                }

                // Recorded before navigating; a null game stores a null code.
                GameConfigManager.lastGameCode = game?.code
                context.navigateToMain(NavPage.Main.LotteryGame())

                // 1 秒内不重复进入游戏
                Handler().postDelayed({
                    isNavigatingToGame = false
                }, 1000L)
            }
        }
    }

    /**
     * Handles jumps sent with a category and firmCode. Every jump marks home as not selected, even
     * a jump to HOME, and then reports the category as handled.
     */
    fun observeSelectedCategory() {
        homeMenuViewModel.categoryJumps().launchAndCollect(this) { (category, firmCode) ->
            showCategory(category = category, firmCode = firmCode)
            homeMenuViewModel.setHomeSelected(false)
            homeMenuViewModel.setSelectedCategory(category)
            homeMenuViewModel.onCategoryHandled()
        }
    }
}
