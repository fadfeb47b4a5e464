/*
 * Builds the home screen's top section and keeps it in step with several view models.
 * onBindingReady styles the views, wires click and scroll callbacks, attaches a child fragment
 * into the d container and starts collectors on flows from the main, home, menu and favourite view
 * models. A chosen menu category comes from a tap or from categoryEventsFlow and goes into
 * selectCategory. That method expands or collapses b, scrolls the menu list q and moves the pager
 * t once the category adapter holds items. Banner data, hot games and the recommendation list are
 * rebuilt whenever the game category flow emits a non-empty list, while the fold state and
 * first-load flag are fields shared by these collectors.
 */
package app.home2

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.chat.DensityUtils
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import app.banner.BannerCreator
import fragment.BaseBindingFragment
import fragment.BindingMode
import delegate.viewBinding
import delegate.viewModel
import display.DisplayUtils.getDensity
import ext.collectIn
import ext.commitFragment
import app.coroutine.coroutineExceptionHandler
import ext.loadImage
import app.coroutine.setViewHeight
import app.coroutine.setMargins as setViewMargins
import app.coroutine.setPaddings as setViewPadding
import app.coroutine.setViewSize
import game.isGameUnavailable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.ActivityType
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.BaseMainActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.PeopleCounterView
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.toCategory
import app.roulette.RouletteViewModel
import org.sytavik.wbpalmstar.uex11818.base.view.custom.MainRecommendRvLayout
import app.viewmodel.AppViewModelFactory
import app.viewmodel.FavoriteViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.HomeMenuViewModelV2
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.HomeViewModelV2
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import org.sytavik.wbpalmstar.uex11818.common.view.custom.CenterScrollLinearLayoutManager
import org.sytavik.wbpalmstar.uex11818.vndf2.databinding.FragmentHomeBannerContainerBinding
import app.game.adapter.HomeCategoryAdapter
import res.R
import route.marqueeFragmentClass
import route.vipActivityClass
import util.navigate
import util.openAgent
import util.openBrowser
import util.openImageLink
import util.openPromotion
import util.openRoulette
import util.openWebView
import app.util.showStartupDialogs as showHomeDialogs
import util.showToast
import util.trackClick
import widget.bindScrollHelper
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * 首页
 * 1.包含分类菜单与分类页
 * 2.包含推荐位
 * 3.包含跑马灯
 * 4.包含轮播图
 * */
class HomeBannerFragment : BaseBindingFragment<FragmentHomeBannerContainerBinding>() {

    /**
     * Last fold state passed to updateFoldState; only a change from this value triggers the view
     * and adapter updates there.
     */
    private var isFolded = false
    private var isFoldChanged = false

    /**
     * Scoped to the activity through ownerProducer, so its home-visibility flow follows
     * activity-level state rather than this fragment alone.
     */
    private val mainViewModel: MainViewModel by viewModel(ownerProducer = { requireActivity() })
    private val homeViewModel: HomeViewModelV2 by viewModel(factory = AppViewModelFactory.getInstance())
    private val homeMenuViewModel: HomeMenuViewModelV2 by viewModel(factory = AppViewModelFactory.getInstance())
    private val favoriteViewModel: FavoriteViewModel by viewModel(factory = AppViewModelFactory.getInstance())
    private val rouletteViewModel: RouletteViewModel by viewModel(factory = AppViewModelFactory.getInstance())

    override val binding: FragmentHomeBannerContainerBinding by viewBinding(mode = BindingMode.INFLATE)

    /**
     * The click lambda routes every menu tap through onMenuCategoryClick, which either opens a
     * page directly or hands the category to homeMenuViewModel.
     */
    val categoryAdapter by lazy { MenuCategoryAdapter { onMenuCategoryClick(it) } }
    val pagerAdapter by lazy { HomeCategoryAdapter(this) }

    /**
     * Replaced from AppConfigManager in observeBannerList; its size also sets the item count of
     * the indicator adapter on p.
     */
    private var bannerList: List<ConfigOutput.ImageData> = emptyList()

    /**
     * 首页推荐
     */
    private var recommendList: List<ConfigOutput.ImageData> = emptyList()

    private var bannerPosition = -1
    /**
     * Guards the one-time default selection in observeThirdGames; cleared on the first non-empty
     * menu list, so later menu emissions keep the current choice.
     */
    private var isFirstLoad = true

    /**
     * Also called from observeVisibility with the inverse of the home-visible flag, so auto play
     * and auto scroll follow both fragment hiding and the activity's home visibility. The adapter
     * refresh runs in both cases.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val currentBinding = binding
        if (!hidden) {
            currentBinding.u.startAutoPlay()
            currentBinding.n.startAutoScroll()
        } else {
            currentBinding.u.stopAutoPlay()
            currentBinding.n.stopAutoScroll()
        }
        categoryAdapter.notifyDataSetChanged()
    }

    fun getDefaultMenuList(): List<ZenvoDexOutput.GameCategory> = emptyList()

    override fun onStart() {
        super.onStart()
        // Rebinds the recommendation layout with whatever recommendList holds now, which is empty
        // until the game category flow has emitted a non-empty list.
        updateRecommendLayout()
    }

    override fun FragmentHomeBannerContainerBinding.onBindingReady() {
        val binding = this
        // Runs before the rest of setup, so later assignments win: o gets a 4 dp corner background
        // here, and the 20 dp one set below replaces it.
        updateBannerStyle(binding)
        binding.p.apply {
            adapter = BannerIndicatorAdapter().apply { setItemCount(bannerList.size) }
            // The count check keeps a repeated binding from stacking a second decoration and
            // doubling the spacing.
            if (itemDecorationCount == 0) addItemDecoration(EdgeSpacingDecoration())
        }
        binding.o.apply {
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#8F000000"))
                cornerRadius = 20.dpF
            }
            // Ties the visibility of i to o; see PeopleCounterListener.
            listener = PeopleCounterListener(binding)
        }

        binding.h.apply {
            shapeAppearanceModel = ShapeAppearanceModel.builder()
                .setAllCorners(CornerFamily.ROUNDED, 12.dpF).build()
            loadImage(
                OnlineResourceManager.staticMainRecommendUrl(
                    "bg/vn_vndf2/bg_1", "v3"
                )
            )
        }

        binding.k.apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE; cornerRadius = 3.dpF; setColor(Color.parseColor("#FFFFFF"))
            }
            // k scrolls n backwards and l forwards; their alpha is set by updateArrowAlpha from
            // the scroll status n reports.
            setOnClickListener {
                it.trackClick()
                binding.n.scrollPrevious()
            }
        }

        binding.l.apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE; cornerRadius = 3.dpF; setColor(Color.parseColor("#FFFFFF"))
            }
            setOnClickListener {
                it.trackClick()
                binding.n.scrollNext()
            }
        }

        binding.n.apply {
            onClick = { select: ConfigOutput.ImageData -> onRecommendSelected(this, select) }
            onScrollStatus = { canScrollRight: Boolean, canScrollLeft: Boolean ->
                updateArrowAlpha(binding, canScrollRight, canScrollLeft)
            }
        }

        // Initial state before n reports any scroll status: k is dimmed to 0.4 and l is at full
        // alpha.
        updateArrowAlpha(binding, true, false)

        val containerId = binding.d.id
        // The tag is the simple name of Fragment, so the lookup matches whatever fragment was
        // committed here before; on re-creation the existing one is shown instead of adding a
        // second instance.
        val fragmentTag = Fragment::class.java.simpleName
        val fm = childFragmentManager
        val existingFragment = fm.findFragmentByTag(fragmentTag)
        if (existingFragment != null) {
            fm.commitFragment(existingFragment, fragmentTag, false, null) {
                show(existingFragment)
            }
        } else {
            // Created by reflection through its public no-argument constructor; the cast throws at
            // run time if the returned class is not a Fragment.
            val fragment = marqueeFragmentClass().getConstructor().newInstance() as Fragment
            fm.commitFragment(fragment, fragmentTag, false, null) {
                replace(containerId, fragment, fragmentTag)
            }
        }

        binding.m.apply {
            loadImage(OnlineResourceManager.onlineRes(group = "menu/marquee", file = "ic_vip", extendName = "gif"))
            setOnClickListener {
                it.trackClick()
                startActivity(Intent(context, vipActivityClass()))
            }
        }

        binding.j.apply {
            loadImage(OnlineResourceManager.onlineRes(group = "menu/marquee", file = "ic_gift", extendName = "gif"))
            setOnClickListener {
                it.trackClick()
                context.openPromotion()
            }
        }

        binding.q.apply {
            itemAnimator = null
            layoutManager = CenterScrollLinearLayoutManager(context, RecyclerView.HORIZONTAL, false, 175f)
            adapter = categoryAdapter
            // The decoration leaves the last item without a right gap; the count check again
            // prevents duplicates.
            if (itemDecorationCount == 0) addItemDecoration(LastItemSpacingDecoration())

            bindScrollHelper(this, 1)
        }

        binding.t.apply {
            // The first child is cast only if it is a RecyclerView; otherwise the over-scroll and
            // animator settings are skipped.
            val recyclerView = this.getChildAt(0) as? RecyclerView
            recyclerView?.run { overScrollMode = View.OVER_SCROLL_NEVER; itemAnimator = null }
            // Pages change only through setCurrentItem in selectCategory, not by swiping; with
            // save disabled the pager keeps no saved view state of its own.
            isUserInputEnabled = false
            isSaveEnabled = false
            adapter = pagerAdapter
        }

        observeVisibility()
        observeRecommendList()
        observeThirdGames()
        observeMenuCategories()
        observeRefresh()
        observeUserState()
        // Each loading event resets n to its start position.
        homeMenuViewModel.loadingEventsFlow.collectIn(viewLifecycleOwner) {
            this@HomeBannerFragment.binding.n.scrollToStart()
        }
        // A second collector on the same flow as observeRecommendList; this one rebuilds the
        // banner and hot game data.
        homeViewModel.getGameCategoryFlow().collectIn(viewLifecycleOwner) {
            observeBannerList(binding, it)
        }
    }

    /**
     * Checks the cases in order, so a FAVORITE tap by a logged-out user only shows a toast.
     * Category types under Other open a page and never change the selection; every remaining
     * category is marked to animate and passed to homeMenuViewModel.selectCategory.
     */
    private fun onMenuCategoryClick(category: HomeFirstLevelMenuCategory) {
        if (category == HomeFirstLevelMenuCategory.GameMenu.FAVORITE && !LoginManager.isUserLogin()) {
            requireContext().showToast(requireContext().getString(R.string.please_login))
        } else if (category is HomeFirstLevelMenuCategory.Other.VERSION) {
            context.navigate(NavPage.Others.VersionUpdate)
        } else if (category is HomeFirstLevelMenuCategory.Other.PROMOTION) {
            context.openPromotion()
        } else if (category is HomeFirstLevelMenuCategory.Other.AGENT) {
            context.openAgent()
        } else if (category is HomeFirstLevelMenuCategory.Other.NAVIGATION_LIVE_DOWNLOAD) {
            context.openBrowser(AppConfigManager.appConfig.mobileLiveDownUrl)
        } else if (category is HomeFirstLevelMenuCategory.Other.OTHER) {
            val currentContext: Context? = context
            if (currentContext != null) {
                // The current time in milliseconds is appended as the query, so each open uses a
                // different URL.
                currentContext.openWebView(
                    ApiUrl.staticResDomain() + "/home/agent-sponsor.html?" + Date().time,
                    "SPONSOR"
                )
            }
        } else {
            val menuViewModel = homeMenuViewModel
            category.runAnimation = true
            menuViewModel.selectCategory(category)
        }
    }

    private fun observeVisibility() {
        // Hidden is the inverse of visible: a false emission stops auto play and auto scroll.
        mainViewModel.getHomeVisibleFlow().collectIn(viewLifecycleOwner) { onHiddenChanged(!it) }
    }

    private fun observeMenuCategories() {
        // Events are dropped while the fragment is not visible, for DZ_LOBBY and ONSEXY, and while
        // the menu list is null or empty.
        homeMenuViewModel.categoryEventsFlow.collectIn(viewLifecycleOwner) { category ->
            if (!isVisible) return@collectIn
            if (category is HomeFirstLevelMenuCategory.Main.DZ_LOBBY || category is HomeFirstLevelMenuCategory.GameMenu.ONSEXY) return@collectIn
            val gameCategories = homeMenuViewModel.menuFlow.value
            if (gameCategories.isNullOrEmpty()) return@collectIn
            // A category found in the current menu is selected as is; anything else falls back to
            // HOME(true) with animation, so an unknown category always lands on home.
            val matchedCategory = gameCategories.find { it.toCategory() == category }
            if (matchedCategory != null) {
                selectCategory(category)
                val isHot = category is HomeFirstLevelMenuCategory.GameMenu.HOT
                // In this branch the loading flag is true only for HOT; the fallback branch always
                // posts true.
                homeMenuViewModel.postLoadingState(isHot)
                // Startup dialogs show only for HOME or HOT and only once the game category flow
                // holds a value.
                if ((category is HomeFirstLevelMenuCategory.Main.HOME || isHot)
                    && homeViewModel.getGameCategoryFlow().value != null
                ) {
                    requireActivity().showHomeDialogs()
                }
            } else {
                val homeCategory = HomeFirstLevelMenuCategory.Main.HOME(true)
                homeCategory.runAnimation = true
                selectCategory(homeCategory)
                homeMenuViewModel.postLoadingState(true)
                if (homeViewModel.getGameCategoryFlow().value != null) {
                    requireActivity().showHomeDialogs()
                }
            }
            (activity as? BaseMainActivity)?.apply {
                syncCurrentMainPage()
                syncNavigationBar()
            }
        }
        homeMenuViewModel.zenvoDexEventsFlow.collectIn(viewLifecycleOwner) {
            // The pair carries the category first and a code second; the code is stored before
            // selectCategory runs.
            homeMenuViewModel.currentCode = it.second
            selectCategory(it.first)
            homeMenuViewModel.postLoadingState(false)
        }
    }

    /**
     * Each favourite toggle rebinds every menu item, since the whole data set is reported changed.
     */
    fun observeUserState() {
        favoriteViewModel.toggleState.collectIn(viewLifecycleOwner) {
            // The switch to Main means the refresh itself runs on the main thread; the outer
            // dispatcher only starts the coroutine.
            lifecycleScope.launch(Dispatchers.Default + coroutineExceptionHandler()) {
                withContext(Dispatchers.Main) { categoryAdapter.notifyDataSetChanged() }
            }
        }
    }

    fun observeThirdGames() {
        // Null or empty menu lists are ignored, so the menu adapter and pager keep their previous
        // content.
        homeMenuViewModel.menuFlow.collectIn(viewLifecycleOwner) { list ->
            if (list.isNullOrEmpty()) return@collectIn
            lifecycleScope.launch(Dispatchers.Default + coroutineExceptionHandler()) {
                withContext(Dispatchers.Main) { categoryAdapter.setCategories(list) }
                // 过滤掉已关闭的分类, 用作 pagerAdapter 的分类, 预加载全部分页. The favourites page is
                // left out (the adapter inserts it when chosen), and the pages change on the main
                // thread only, so no layout of the pager sees them change.
                val pages = list.mapNotNull { it.toCategory() }
                    .filter { it.status() != SwitchStatus.CLOSE && it != HomeFirstLevelMenuCategory.GameMenu.FAVORITE }
                withContext(Dispatchers.Main) {
                    // ViewPager2 rejects a limit below one, so it is raised to 1 when no page
                    // passes the filter; with 6 open pages all 6 stay loaded off screen.
                    binding.t.offscreenPageLimit = pages.size.coerceAtLeast(1)
                    pagerAdapter.updateCategories(pages, categoryAdapter.getSelectedPosition(), false)
                }
                // 默认选中第一个 (HOT as HOME), once
                if (isFirstLoad) {
                    isFirstLoad = false
                    // list is non-empty here, so list[0] exists; a null mapping ends the launch
                    // without a selection.
                    val first = list[0].toCategory() ?: return@launch
                    // A first entry of HOT is shown as HOME(true), so the initial screen is the
                    // home page rather than the hot tab.
                    homeMenuViewModel.selectCategory(if (first == HomeFirstLevelMenuCategory.GameMenu.HOT) HomeFirstLevelMenuCategory.Main.HOME(true) else first)
                }
            }
        }
    }

    fun observeRecommendList() {
        // On a null or empty list the block f is hidden and recommendList keeps its old contents.
        homeViewModel.getGameCategoryFlow().collectIn(viewLifecycleOwner) { list ->
            if (!list.isNullOrEmpty()) {
                // Must run before updateRecommendLayout, which binds whatever recommendList holds.
                loadRecommendList()
                withContext(Dispatchers.Main) {
                    updateRecommendLayout()
                    binding.f.visibility = View.VISIBLE
                }
            } else {
                binding.f.visibility = View.GONE
            }
        }
    }

    fun observeRefresh() {
        favoriteViewModel.refreshState.collectIn(viewLifecycleOwner) {
            lifecycleScope.launch(Dispatchers.Default + coroutineExceptionHandler()) {
                withContext(Dispatchers.Main) { updateRecommendLayout() }
            }
        }
    }

    /**
     * 切换中的首页分类
     *
     * @param firstLevelCategory 首页一级分类
     */
    fun selectCategory(firstLevelCategory: HomeFirstLevelMenuCategory) {
        // b is expanded only for HOME and HOT; every other category collapses it, without
        // animation in both cases.
        if (firstLevelCategory !is HomeFirstLevelMenuCategory.Main.HOME && firstLevelCategory !is HomeFirstLevelMenuCategory.GameMenu.HOT) {
            binding.b.setExpanded(false, false)
        } else {
            binding.b.setExpanded(true, false)
        }
        // Everything below runs in a launched coroutine, so homeMenuViewModel.onCategorySelected
        // at the end is called without waiting for the scroll and page change.
        lifecycleScope.launch(Dispatchers.Default + coroutineExceptionHandler()) {
            // 等待分类菜单数据就绪
            while (categoryAdapter.itemCount == 0) {
                delay(50L)
            }
            if (firstLevelCategory !is HomeFirstLevelMenuCategory.Main.HOME) {
                val findIndex = categoryAdapter.getSelectedPosition()
                val findCategory = categoryAdapter.getCategory(findIndex)?.toCategory()
                // The menu list scrolls only when the adapter's selected item differs from the
                // requested category, and only if the category is found in it.
                if (firstLevelCategory != findCategory) {
                    withContext(Dispatchers.Main) {
                        val index = categoryAdapter.getCategories().indexOfFirst { it.toCategory() == firstLevelCategory }
                        if (index >= 0) binding.q.smoothScrollToPosition(index)
                    }
                }
            } else {
                val gameCates = categoryAdapter.getCategories()
                // For HOME the menu list jumps without animation to HOT if present, else to
                // position 0; with HOT at index 2 the list goes to 2.
                if (gameCates.find { it.toCategory() == HomeFirstLevelMenuCategory.GameMenu.HOT } != null) {
                    withContext(Dispatchers.Main) {
                        val index = gameCates.indexOfFirst { it.toCategory() == HomeFirstLevelMenuCategory.GameMenu.HOT }
                        binding.q.scrollToPosition(index)
                    }
                } else {
                    withContext(Dispatchers.Main) { binding.q.scrollToPosition(0) }
                }
                // The roulette refresh happens only on a HOME selection with a logged-in user.
                if (LoginManager.isLogin()) {
                    rouletteViewModel.triggerRouletteRefresh()
                }
            }
            // Only FAVORITE, DZ and BY reload the favourite list before the page switch.
            if (firstLevelCategory is HomeFirstLevelMenuCategory.GameMenu.FAVORITE
                || firstLevelCategory is HomeFirstLevelMenuCategory.GameMenu.DZ
                || firstLevelCategory is HomeFirstLevelMenuCategory.GameMenu.BY
            ) {
                favoriteViewModel.loadFavoriteList()
            }
            withContext(Dispatchers.Main) {
                if (firstLevelCategory is HomeFirstLevelMenuCategory.Main.HOME) {
                    binding.t.setCurrentItem(pagerAdapter.getHomePosition(), false)
                } else if (pagerAdapter.getPosition(firstLevelCategory) >= 0) {
                    binding.t.setCurrentItem(pagerAdapter.getPosition(firstLevelCategory), false)
                }
            }
        }
        homeMenuViewModel.onCategorySelected()
    }

    /**
     * 更新轮播
     *
     * @param binding 绑定对象
     * @param list    游戏分类数据
     */
    private fun observeBannerList(binding: FragmentHomeBannerContainerBinding, list: List<ZenvoDexOutput.GameCategory>?) {
        // Null or empty data leaves the banner, indicator and hot game list untouched.
        if (list.isNullOrEmpty()) return
        val hotCategory = list.find { it.toCategory() == HomeFirstLevelMenuCategory.GameMenu.HOT }
        // Games come from every sub-group of the HOT category, keeping ThirdDict entries whose
        // gameCategory equals the DZ name ignoring case and which isGameUnavailable does not
        // reject.
        val dzGames = hotCategory?.gameCates?.flatMap { it.games }
            ?.filterIsInstance<ZenvoDexOutput.ThirdDict>()
            ?.filter {
                it.gameCategory?.uppercase(Locale.ROOT) ==
                    HomeFirstLevelMenuCategory.GameMenu.DZ.name.uppercase(Locale.ROOT) &&
                    !isGameUnavailable(it)
            }
            ?: emptyList()
        // Firm code newpg_s is preferred; newpg is used only when no newpg_s game remains. With
        // games from NEWPG and NEWPG_S, only the NEWPG_S ones are stored, since the comparison
        // ignores case.
        var firmGames = dzGames.filter { it.firmCode?.lowercase(Locale.ROOT) == "newpg_s" }
        if (firmGames.isEmpty()) {
            firmGames = dzGames.filter { it.firmCode?.lowercase(Locale.ROOT) == "newpg" }
        }
        // The list from getHotDzGames is cleared and refilled in place with this call's picks.
        homeViewModel.getHotDzGames().clear()
        homeViewModel.getHotDzGames().addAll(firmGames)
        bannerList = AppConfigManager.getHomeBannerData()
        (binding.p.adapter as? BannerIndicatorAdapter)?.setItemCount(bannerList.size)
        binding.u.apply {
            setBannerData(bannerList, BannerCreator())
            // Auto play is enabled only when realCount is above 1.
            setAutoPlayAble(realCount > 1)
            setOnItemClickListener { _, item, _, _ ->
                val bannerContext: Context? = context
                if (bannerContext != null) {
                    bannerContext.openImageLink(item as? ConfigOutput.ImageData)
                }
            }
            setSlideScrollMode(2)
            // Keeps the indicator on p in step with the selected banner page.
            setOnPageChangeListener(BannerPageChangeListener(binding))
        }
    }

    /**
     * 筛选首页推荐数据（类型 15，活动类跳转需在推荐活动中）
     */
    private fun loadRecommendList() {
        // Keeps image type 15 entries; a null image list yields an empty list.
        recommendList = AppConfigManager.appConfig.imageList?.filter { it.imageType == 15 } ?: emptyList()
        val recommendedIds = PromotionManager.recommendedList.map { it.activityId }
        // Entries whose jumpLink is "0" or "4" stay only when their activityId is in
        // PromotionManager.recommendedList; every other entry stays. An entry with jumpLink "4"
        // and an unlisted activityId is dropped, while one with jumpLink "1" is kept.
        recommendList = recommendList.filter {
            if (it.jumpLink != "0" && it.jumpLink != "4") true else recommendedIds.contains(it.activityId)
        }
    }

    /**
     * 更新首页推荐数据并应用样式
     */
    fun updateRecommendLayout() {
        // Sizes go through the dp helpers at the end of this file, so at density 2 the first value
        // 80 becomes 160 px; the two trailing integers are passed unconverted.
        binding.n.bindData(
            MainRecommendRvLayout.MainRecommendConfig(
                80.dp,
                60.dp,
                44.dp,
                4.dp,
                10.dpF,
                "recommend_item_color",
                54,
                44
            ),
            recommendList
        )
    }

    suspend fun updateFoldState(folded: Boolean) {
        // coroutineScope waits for both launched children, so the call returns only after the
        // visibility change and adapter refresh have run on the main thread.
        coroutineScope {
            val currentBinding = binding
            // Repeated calls with the same value do nothing.
            if (isFolded != folded) {
                isFolded = folded
                isFoldChanged = true
                launch(Dispatchers.Default + coroutineExceptionHandler()) {
                    withContext(Dispatchers.Main) {
                        currentBinding.e.visibility = if (isFolded) View.GONE else View.VISIBLE
                    }
                }
                launch(Dispatchers.Default + coroutineExceptionHandler()) {
                    withContext(Dispatchers.Main) { categoryAdapter.notifyDataSetChanged() }
                }
                // On unfolding while the pager shows the home page, HOME is selected again through
                // the view model.
                if (!isFolded && pagerAdapter.getHomePosition() == currentBinding.t.currentItem) {
                    homeMenuViewModel.selectCategory(HomeFirstLevelMenuCategory.Main.HOME())
                }
            }
        }
    }

    //推荐位左右箭头
    fun updateArrowAlpha(binding: FragmentHomeBannerContainerBinding, canScrollRight: Boolean, canScrollLeft: Boolean) {
        // k follows canScrollLeft and l follows canScrollRight; a side that cannot scroll is
        // dimmed to 0.4.
        binding.k.alpha = if (canScrollLeft) 1f else 0.4f
        binding.l.alpha = if (canScrollRight) 1f else 0.4f
    }

    private fun onRecommendSelected(layout: MainRecommendRvLayout, select: ConfigOutput.ImageData) {
        // A null activityId is passed as an empty string. Only a promotion of type ROULETTE_EVENT
        // opens the roulette; anything else, including no match, opens the image link.
        val promotion = PromotionManager.filterRecommendedActivity(select.activityId ?: "")
        if (promotion?.activityTypeEnum == ActivityType.ROULETTE_EVENT) {
            activity.openRoulette()
        } else {
            val layoutContext: Context? = layout.context
            if (layoutContext != null) {
                layoutContext.openImageLink(select)
            }
        }
    }

    /**
     * Every size is a dp value turned into pixels with the helpers below, so it scales with
     * density; text sizes use the float variant with COMPLEX_UNIT_PX.
     */
    fun updateBannerStyle(binding: FragmentHomeBannerContainerBinding) {
        binding.e.apply {
            setViewMargins(left = 12.dp, right = 12.dp)
            radius = 12.dpF
        }
        binding.u.apply {
            setViewHeight(122.dp)
        }
        binding.p.apply {
            setViewMargins(bottom = 8.dp)
        }
        binding.o.apply {
            setPadding(20.dp, 1.dp, 6.dp, 1.dp)
            setViewMargins(top = 8.dp, right = 4.dp)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpF)

            background = GradientDrawable().apply {
                setColor(Color.parseColor("#8F000000"))
                cornerRadius = 4.dpF
            }
        }
        binding.i.apply {
            setViewSize(12.dp, 12.dp)
            setViewMargins(left = 6.dp)
        }

        binding.h.apply {
            setViewMargins(left = 10.dp, right = 10.dp)
        }
        binding.k.apply {
            setViewSize(14.dp, 14.dp)
            setViewMargins(top = 3.dp, right = 4.dp)
            setPadding(4.dp, 4.dp, 4.dp, 4.dp)
        }
        binding.l.apply {
            setViewSize(14.dp, 14.dp)
            setViewMargins(top = 3.dp, right = 8.dp)
            setPadding(4.dp, 4.dp, 4.dp, 4.dp)
        }
        binding.s.apply {
            setViewMargins(left = 24.dp, top = 4.dp)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 13.dpF)
        }
        binding.n.apply {
            setViewHeight(60.dp)
            setViewMargins(left = 19.dp, top = 4.dp, right = 19.dp)
        }
        binding.d.apply {
            setViewMargins(left = 12.dp, top = 4.dp)
        }
        binding.m.apply {
            setViewSize(30.dp, 30.dp)
            setViewMargins(right = 4.dp)
        }
        binding.j.apply {
            setViewSize(30.dp, 30.dp)
            setViewMargins(right = 12.dp)
        }
        binding.r.apply {
            setViewHeight(4.dp)
        }
        binding.q.apply {
            setViewHeight(58.dp)
            setViewPadding(12.dp, 4.dp, 12.dp, 4.dp)
        }
    }

    /**
     * 自定义 ItemDecoration 类，用于设置 RecyclerView 的间距
     * 给每个 item 设置相同的左右间距
     */
    class EdgeSpacingDecoration : RecyclerView.ItemDecoration() {
        /**
         * Each item gets the same gap on left and right, so adjacent items end up two gaps apart.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            fun Float.atLeastOneIfPositive(): Float {
                return if (this > 0f && this < 1f) 1f else this
            }
            // 2 dp times density, rounded, with a positive value under 1 raised to 1. At density
            // 2.75 this is 5.5, rounded to 6 px per side; at density 0.4 it is 0.8, raised to 1.
            val spacing = (2f * DensityUtils.density()).atLeastOneIfPositive().roundToInt()
            outRect.set(spacing, 0, spacing, 0)
        }
    }

    /**
     * 自定义 ItemDecoration 类，用于处理最后一个 item 不设置右margin
     */
    class LastItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Every item except the last gets a right gap; left, top and bottom keep the default
            // offsets.
            super.getItemOffsets(outRect, view, parent, state)

            // 获取当前 item 的位置
            val position = parent.getChildAdapterPosition(view)

            // 设置间距, 小于 1 的正值按 1 处理
            val rawSpacing = DensityUtils.density() * 3.6
            // 3.6 dp times density, rounded; at density 3 this is 10.8, giving 11 px.
            val spacing = (if (rawSpacing > 0.0 && rawSpacing < 1.0) 1.0 else rawSpacing).roundToInt()
            // 检查是否是最后一个 item，如果不是，设置右边距，否则为 0
            val adapter = parent.adapter
            outRect.right = if (adapter != null && position == adapter.itemCount - 1) 0 else spacing
        }
    }

    class BannerPageChangeListener(private val binding: FragmentHomeBannerContainerBinding) : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        /**
         * Moves the indicator highlight on p to the banner page that was selected.
         */
        override fun onPageSelected(position: Int) {
            (binding.p.adapter as BannerIndicatorAdapter).setSelectedPosition(position)
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    class PeopleCounterListener(private val binding: FragmentHomeBannerContainerBinding) : PeopleCounterView.VisibilityListener {
        override fun onVisibilityChanged(visible: Boolean) {
            // i is shown exactly while o reports itself visible.
            binding.i.visibility =
                    if (visible) { View.VISIBLE } else { View.GONE }
        }
    }

}

/**
 * dp 转 px（取整，0~1 之间按 1 处理）
 */
private val Int.dp: Int
    get() {
        // A positive result under 1 px is raised to 1 so small sizes never round to 0; at density
        // 0.4, 1.dp gives 1 instead of 0, and at density 2.75, 12.dp gives 33.
        val px = this * getDensity()
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

/**
 * dp 转 px（浮点）
 */
private val Int.dpF: Float
    get() = this * getDensity()
