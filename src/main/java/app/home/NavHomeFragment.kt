/*
 * Hosts the home tab: once the view exists it paints the root background, places a top bar
 * fragment and a game list fragment into child containers, wires several floating buttons, and
 * collects flows from activity-scoped ViewModels tied to the view lifecycle. The selected-category
 * flow shows or clears a casino lobby fragment in the home container and toggles category
 * visibility. Visibility state from the main ViewModel is routed through onHiddenChanged, which
 * drives status bar icons, startup dialogs, button visibility and tag animators. Quick-deposit
 * data flows from the finance ViewModel into the combined button and any open recharge dialog.
 */
package app.home

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import base.BaseFragment
import app.chat.DensityUtils
import app.config.ColorConfig
import app.core.AppGlobals
import app.core.NavRoutes
import app.coroutine.ResourceUtils
import app.coroutine.applyTopInset
import app.coroutine.defaultCommit
import app.coroutine.getStatusBarHeight
import app.coroutine.launchChainCollect
import app.coroutine.updatePadding
import delegate.LazyValue
import app.gamelist.HomeGameListFragment
import app.topbar.RefreshableTopBar
import app.util.JumpUtil
import app.util.StartupDialogManager
import app.util.TopBoundsUtil
import app.util.WalletNavigator
import app.util.openRouletteDetail
import fragment.BindingMode
import fragment.ViewBindingHelper
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.fastrecharge.EasyPayOutput
import org.sytavik.wbpalmstar.uex11818.base.fastrecharge.FastRechargeDialog
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.UpdateZenvoDexStateEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.FifaWorldCupActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.casino_lobby.CasinoLobbyFragment
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.tag.OfficialRecommendTagView
import app.roulette.RouletteViewModel
import app.viewmodel.AppViewModelFactory
import viewmodel.FinanceViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.HomeMenuViewModelV2
import app.viewmodel.HomeViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import org.sytavik.wbpalmstar.uex11818.databinding.FragmentNavHomeBinding
import app.livegame.HomeMenuViewModel
import org.greenrobot.eventbus.Subscribe
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.OneShotPreDrawListener

/**
 * The setup and observe methods use viewLifecycleOwner and childFragmentManager, so they are only
 * valid after onCreateView has returned a view; onViewCreated is where they are called.
 */
class NavHomeFragment : BaseFragment() {
    // Activity-scoped ViewModels
    private val mainViewModel: MainViewModel by LazyValue {
        ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }
    /**
     * A single factory instance builds every ViewModel below, each again scoped to the activity
     * rather than to this fragment.
     */
    private val viewModelFactory = AppViewModelFactory.getInstance()
    private val homeViewModel: HomeViewModel by LazyValue {
        ViewModelProvider(requireActivity(), viewModelFactory).get(HomeViewModel::class.java)
    }
    private val homeMenuViewModel: HomeMenuViewModel by LazyValue {
        ViewModelProvider(requireActivity(), viewModelFactory).get(HomeMenuViewModel::class.java)
    }
    private val homeMenuViewModelV2: HomeMenuViewModelV2 by LazyValue {
        ViewModelProvider(requireActivity(), viewModelFactory).get(HomeMenuViewModelV2::class.java)
    }
    private val financeViewModel: FinanceViewModel by LazyValue {
        ViewModelProvider(requireActivity(), viewModelFactory).get(FinanceViewModel::class.java)
    }
    private val rouletteViewModel: RouletteViewModel by LazyValue {
        ViewModelProvider(requireActivity(), viewModelFactory).get(RouletteViewModel::class.java)
    }

    /**
     * Inflated with a null parent and no attach, and onCreateView hands back this root instead of
     * inflating with its own arguments.
     */
    val binding: FragmentNavHomeBinding by LazyValue {
        ViewBindingHelper.inflateBinding(this, FragmentNavHomeBinding::class.java, null, false, BindingMode.INFLATE)
    }
    /**
     * Assigned only by showFastRecharge; observeData refreshes it in place when new easy-pay data
     * arrives while it is visible.
     */
    var fastRechargeDialog: FastRechargeDialog? = null
        private set

    /**
     * Read once on first access and passed to the combined button in setupCombineFab.
     */
    val defaultFabItems by lazy { NavRoutes.getPageStyleManager().getDefaultFabs() }

    private fun initView() {
        // The gradient is used only when both colour texts are non-empty, and both must be strings
        // Color.parseColor accepts, otherwise it throws IllegalArgumentException; when either is
        // empty the background falls back to the app-wide colour resource.
        if (NavRoutes.getCacheKeyText().isNullOrEmpty().not() && NavRoutes.getUserIdText().isNullOrEmpty().not()) {
            binding.root.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                gradientType = GradientDrawable.LINEAR_GRADIENT
                orientation = GradientDrawable.Orientation.TOP_BOTTOM
                // The first colour sits at the top and the second at the bottom because the
                // orientation is TOP_BOTTOM.
                colors = intArrayOf(
                    Color.parseColor(NavRoutes.getCacheKeyText()),
                    Color.parseColor(NavRoutes.getUserIdText())
                )
            }
        } else {
            binding.root.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    AppGlobals.getInstance().getBgColorRes()
                )
            )
        }
        // --- toolbar ---
        binding.root.updatePadding(bottom = NavRoutes.getLastVersionCode() ?: 0)
        binding.statusBarView.run {
            visibility = if (ColorConfig.isStatusBarVisible()) View.VISIBLE else View.GONE

            // Deferred until just before the first draw so the inset is applied after layout; with
            // no attached activity the top inset is 0.
            OneShotPreDrawListener.add(this, Runnable {
                applyTopInset(top = activity?.let { getStatusBarHeight(it) } ?: 0)
            })
            // Only when a background resource exists are the status bar icons switched to the
            // light-appearance mode; onHiddenChanged sets the mode back to false whenever the
            // fragment is shown while visible.
            ColorConfig.getStatusBarBgRes()?.let {
                setBackgroundResource(it.toInt())

                activity?.let {
                    WindowInsetsControllerCompat(it.window, it.window.decorView).isAppearanceLightStatusBars = true
                }
            }
        }
        binding.topBar.run {
            val containerId = id
            val fragmentTag = Fragment::class.java.simpleName
            val fragmentManager = childFragmentManager
            // Looking up the tag first keeps a restored child from being added twice after
            // recreation; any child under this tag is shown rather than replaced.
            val topBarFragment = fragmentManager.findFragmentByTag(fragmentTag)
            if (topBarFragment != null) {
                fragmentManager.defaultCommit(topBarFragment, fragmentTag, false, null) {
                    show(topBarFragment)
                }
            } else {
                // Created by reflection from the class NavRoutes returns, so that class needs a
                // public no-argument constructor or getConstructor throws NoSuchMethodException.
                val newFragment = NavRoutes.getHomeTopBarFragment().getConstructor().newInstance() as Fragment
                fragmentManager.defaultCommit(newFragment, fragmentTag, false, null) {
                    add(containerId, newFragment, fragmentTag)
                }
            }
            // 介於 0 與 1 之間的偏移至少取 1
            val topOffset = ColorConfig.getTopBarOffset() * DensityUtils.getDensity()
            // For example an offset of 0.2 at density 2.0 gives 0.4, which would round to 0 px, so
            // it becomes 1 px; 0 and negative values pass through and round normally.
            updatePadding(top = (if (topOffset > 0f && topOffset < 1f) 1f else topOffset).roundToInt())
        }

        // --- default page ---
        binding.homeContainer.run {
            val containerId = id
            val fragmentTag = HomeGameListFragment::class.java.simpleName
            val fragmentManager = childFragmentManager
            // The safe cast means a fragment under this tag of another type counts as missing, and
            // a new game list is added.
            val gameListFragment = fragmentManager.findFragmentByTag(fragmentTag) as? HomeGameListFragment
            if (gameListFragment != null) {
                gameListFragment.arguments = null
                fragmentManager.defaultCommit(gameListFragment, fragmentTag, false, null) {
                    show(gameListFragment)
                }
            } else {
                val newFragment = HomeGameListFragment::class.java.getConstructor().newInstance().apply {
                    arguments = null
                }
                fragmentManager.defaultCommit(newFragment, fragmentTag, false, null) {
                    add(containerId, newFragment, fragmentTag)
                }
            }
        }

        observeCasinoLobby()
    }

    /**
     * Collection starts from initView and stops with the view lifecycle. The ONSEXY category shows
     * the lobby in the home container and hides the category menu; any other category only drops a
     * visible lobby and shows the menu again.
     */
    fun observeCasinoLobby() {
        homeMenuViewModel.getSelectedCategoryFlow()
            .launchChainCollect(viewLifecycleOwner) { data ->
                if (data is HomeFirstLevelMenuCategory.GameMenu.ONSEXY) {
                    // When a lobby is already visible, l1 is called with its tag and 1 before
                    // anything else, so a second selection does not simply stack on the first.
                    childFragmentManager.run {
                        val fragment = findFragmentByTag(CasinoLobbyFragment::class.simpleName)
                        if (fragment?.isVisible == true) {
                            l1(CasinoLobbyFragment::class.simpleName ?: "", 1)
                        }
                        // The show-or-add work is registered with runOnCommit on the transaction r
                        // returns, so it runs only after that transaction is committed on the next
                        // line.
                        val transaction = r()
                        transaction.runOnCommit {
                            val containerId = binding.homeContainer.id
                            val fragmentTag = CasinoLobbyFragment::class.java.simpleName
                            val fragmentManager = childFragmentManager
                            val lobbyFragment =
                                fragmentManager.findFragmentByTag(fragmentTag) as? CasinoLobbyFragment
                            if (lobbyFragment != null) {
                                lobbyFragment.arguments = null
                                // Unlike the top bar and game list commits, the lobby commits pass
                                // true as the third argument.
                                fragmentManager.defaultCommit(lobbyFragment, fragmentTag, true, null) {
                                    show(lobbyFragment)
                                }
                            } else {
                                val newFragment = CasinoLobbyFragment::class.java.getConstructor()
                                    .newInstance().apply {
                                        arguments = null
                                    }
                                fragmentManager.defaultCommit(newFragment, fragmentTag, true, null) {
                                    add(containerId, newFragment, fragmentTag)
                                }
                            }
                        }
                        transaction.commit()
                    }
                    // Category visibility follows the lobby: false while it occupies the
                    // container, true in the other branch.
                    homeMenuViewModel.setCategoryVisible(isVisibleCategory = false)
                } else {
                    // For any category other than ONSEXY nothing is added; only a currently
                    // visible lobby is passed to l1.
                    childFragmentManager.run {
                        val fragment = findFragmentByTag(CasinoLobbyFragment::class.simpleName)
                        if (fragment?.isVisible == true) {
                            l1(CasinoLobbyFragment::class.simpleName ?: "", 1)
                        }
                    }
                    homeMenuViewModel.setCategoryVisible(isVisibleCategory = true)
                }
            }
    }

    /**
     * When the bank-card check applies, the easy-pay data is ignored and the user is sent to the
     * deposit screen; otherwise the dialog opens only for non-null data. A null context or null
     * data returns without doing anything.
     */
    fun showFastRecharge(easyPayData: EasyPayOutput?) {
        if (LoginManager.isRechargeCheckBankCard()) {
            WalletNavigator.navigateToDeposit(context ?: return)
        } else {
            val data = easyPayData ?: return
            // Each call creates a new dialog and overwrites the field, so only the latest dialog
            // receives refreshes from observeData.
            fastRechargeDialog = FastRechargeDialog(data).also {
                it.show(
                    childFragmentManager,
                    "fast_recharge"
                )
            }
        }
    }

    /**
     * The skin style is lower-cased to build resource names, e.g. "Dark" gives skin_bar_dark and
     * skin_button_round_6dp_dark.
     */
    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        skinStyle.lowercase().let {
            ResourceUtils.applySkinBackground(binding.topBar, "skin_bar_$it")
        }
        skinStyle.lowercase().let {
            ResourceUtils.applySkinBackground(binding.btnUpdate, "skin_button_round_6dp_$it")
        }

        homeMenuViewModel.refreshSkin()
        // A null resource from ColorConfig becomes 0, and setBackgroundResource with 0 removes the
        // background.
        binding.homeBgView.setBackgroundResource(ColorConfig.getHomeBgRes() ?: 0)
        binding.topBar.setBackgroundResource(ColorConfig.getTopBarBgRes() ?: 0)
    }

    /**
     * The button is stretched to the parent's full size and its top bound comes from TopBoundsUtil
     * for the root's context; a tap opens customer service.
     */
    fun setupCskhFab() {
        binding.cskhFab.run {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            setOnCskhListener {
                JumpUtil.openCustomerService(activity)
            }
            setTopBounds(TopBoundsUtil.getTopBounds(binding.root.context))
            bindToActivity()
        }
    }

    /**
     * Same layout and top bound as the customer-service button, but its listener selects the SP
     * category in the shared menu ViewModel instead of opening a screen.
     */
    fun setupSpFab() {
        binding.spFab.run {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            setOnCskhListener {
                homeMenuViewModel.selectCategory(
                    targetCategory = HomeFirstLevelMenuCategory.GameMenu.SP
                )
            }
            setTopBounds(TopBoundsUtil.getTopBounds(binding.root.context))
            bindFloatingIcons()
        }
    }

    /**
     * The notice layout starts hidden here; observeZenvoDexList is the only code that makes it
     * visible.
     */
    fun setupNoticeButtons() {
        binding.noticeLayout.visibility = View.GONE
        binding.btnService.setOnClickListener {
            JumpUtil.openCustomerService(activity)
        }
        binding.btnUpdate.setOnClickListener {
            startActivity(Intent(activity, NavRoutes.getAppVersionUpdateActivity()))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The inflater and container are unused because the root comes from the binding created on
        // first access.
        return binding.root
    }

    /**
     * Runs on the main thread and forwards the game firm to the V2 menu ViewModel; the log records
     * its firm code and sysOpen flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateZenvoDexStateEvent) {
        Log.d("三方維護動態更新", "更新${event.gameFirm.firmCode} => ${event.gameFirm.sysOpen}")
        homeMenuViewModelV2.updateGameFirm(event.gameFirm)
    }

    /**
     * Reached both when the fragment manager hides or shows this fragment and from
     * observeVisibleState, which passes the inverted visible flag.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden.not()) {
            // isVisible additionally requires the fragment to be added with a shown, attached
            // view, so a show call before layout leaves the status bar mode unchanged.
            if (isVisible) {
                activity?.let {
                    WindowInsetsControllerCompat(it.window, it.window.decorView).isAppearanceLightStatusBars = false
                }
            }
            // Startup dialogs are triggered only once the game list holds a value; before the
            // first load nothing is shown.
            if (homeViewModel.getZenvoDexList().value != null) {
                StartupDialogManager.showStartupDialogs(requireActivity())
            }
        }
        // All three buttons appear only when the fragment is shown and no second-level menu is
        // open; e.g. shown with a second-level menu present hides every one of them.
        binding.cskhFab.setFABShow(hidden.not() && homeMenuViewModel.getSecondLevelMenu() == null)
        binding.spFab.setFABShow(hidden.not() && homeMenuViewModel.getSecondLevelMenu() == null)
        binding.combineFab.run {
            if (hidden.not() && homeMenuViewModel.getSecondLevelMenu() == null) {
                setFABShow(true)
                // The roulette entry is set up again each time the combined button becomes
                // visible.
                setupRoulette()
            } else {
                setFABShow(false)
            }
        }

        // 官方推薦標籤動畫：隱藏時暫停，顯示時恢復
        if (hidden) {
            // The animators come from OfficialRecommendTagView itself rather than from a view of
            // this layout, and either may be null.
            OfficialRecommendTagView.getTagAnimator()?.pause()
            OfficialRecommendTagView.getBadgeAnimator()?.pause()
        } else {
            OfficialRecommendTagView.getTagAnimator()?.resume()
            OfficialRecommendTagView.getBadgeAnimator()?.resume()
        }
    }

    /**
     * initView runs first so containers and the background exist before the buttons are wired, and
     * the buttons are set up before the observers that call setupRoulette and setupQuickDeposit on
     * them. The uncollected bonus is fetched only for a logged-in user.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        setupNoticeButtons()
        setupCskhFab()
        setupSpFab()
        setupCombineFab()
        setupFifaFab()
        observeVisibleState()
        observePageEvents()
        observeData()
        observeZenvoDexList()
        if (LoginManager.isLogin()) {
            rouletteViewModel.fetchUncollectedBonus()
        }
    }

    /**
     * Visible only when the app configuration enables it; a tap starts FifaWorldCupActivity.
     */
    fun setupFifaFab() {
        // FIFA 世足賽入口
        binding.fifaFab.run {
            visibility = if (AppConfigManager.isFifaWorldCupEnabled()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            setTopBounds(TopBoundsUtil.getTopBounds(binding.root.context))
            bindToActivity()
            setOnEntryListener {
                startActivity(Intent(requireContext(), FifaWorldCupActivity::class.java))
            }
        }
    }

    fun setupCombineFab() {
        //Combine FAB
        binding.combineFab.run {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            // Each listener collapses the button list before acting, so the list is closed when
            // the next screen or dialog appears.
            setOnCskhListener {
                collapseFabList()
                JumpUtil.openCustomerService(activity)
            }
            setOnRouletteListener {
                collapseFabList()
                activity?.let {
                    it.openRouletteDetail()
                }
            }
            setOnQuickDepositListener {
                collapseFabList()
                // The data the button passes on goes straight to showFastRecharge, which decides
                // between the deposit screen and the dialog.
                showFastRecharge(it)
            }
            setOnCustomOutWebListener {
                collapseFabList()
                JumpUtil.openUrl(context, it)
            }
            setTopBounds(TopBoundsUtil.getTopBounds(binding.root.context))
            setupDefaultFab(defaultFabItems)

            // A logged-in user's data arrives later through getEasypayFlow in observeData;
            // otherwise quick deposit is set up with null at once.
            if (LoginManager.isUserLogin()) {
                financeViewModel.loadEasypay()
            } else {
                setupQuickDeposit(null)
            }
        }
    }

    /**
     * Each page event refreshes the top bar when the child in its container implements
     * RefreshableTopBar, then reloads or clears quick deposit by login state, as setupCombineFab
     * does.
     */
    fun observePageEvents() {
        mainViewModel.getPageEventsFlow().launchChainCollect(viewLifecycleOwner) {
            (childFragmentManager.findFragmentById(binding.topBar.id) as? RefreshableTopBar)?.refresh()
            if (LoginManager.isUserLogin()) {
                financeViewModel.loadEasypay()
            } else {
                binding.combineFab.setupQuickDeposit(null)
            }
        }
    }

    fun observeData() {
        // FAB 管理
        homeViewModel.getLoadedEvents().launchChainCollect(viewLifecycleOwner) {
            // Every loaded event sets the roulette entry up again.
            binding.combineFab.setupRoulette()
        }
        // One flag drives all three buttons, and the roulette entry is set up again only when they
        // become visible.
        homeMenuViewModel.getFabVisibleFlow().launchChainCollect(viewLifecycleOwner) { isVisible ->
            binding.combineFab.run {
                setFABShow(isVisible)
                if (isVisible) {
                    setupRoulette()
                }
            }
            binding.cskhFab.setFABShow(isVisible)
            binding.spFab.setFABShow(isVisible)
        }
        // Combine FAB
        UserMessageService.getRechCfgRefreshFlow().launchChainCollect(viewLifecycleOwner) {
            // A recharge configuration refresh reloads easy-pay data, which comes back through the
            // collector below.
            Log.d("NavHomeFragment", "後台充值更新")
            financeViewModel.loadEasypay()
        }
        // Success with data updates the button and any visible dialog; success with null data
        // changes nothing; an error clears quick deposit; other result types are ignored.
        financeViewModel.getEasypayFlow().launchChainCollect(viewLifecycleOwner) { result ->
            if (result is RepoApiResult.Success) {
                (result.data as EasyPayOutput?)?.let { easyData ->
                    binding.combineFab.setupQuickDeposit(easyData)
                    if (fastRechargeDialog?.isVisible == true) {
                        fastRechargeDialog?.refresh(easyData)
                    }
                }
            } else if (result is RepoApiResult.Error) {
                binding.combineFab.setupQuickDeposit(null)
            }
        }
    }

    fun observeZenvoDexList() {
        homeViewModel.getZenvoDexList().launchChainCollect(viewLifecycleOwner) { gameList ->
            gameList?.takeIf { it.isNotEmpty() }?.let {
                // A non-empty list shows the notice layout unless thirdOpen is "1", in which case
                // it stays hidden; a null or empty list leaves it as it was.
                binding.noticeLayout.setVisibility(if (AppConfigManager.getAppConfig().thirdOpen == "1") View.GONE else View.VISIBLE)
            }
        }
    }

    // 依可見狀態同步隱藏狀態
    private fun observeVisibleState() {
        // A visible flag of true becomes onHiddenChanged(false), so the same code path handles
        // both sources of visibility.
        mainViewModel.getVisibleStateFlow().launchChainCollect(viewLifecycleOwner) { isVisible ->
            this.onHiddenChanged(isVisible.not())
        }
    }

    companion object
}
