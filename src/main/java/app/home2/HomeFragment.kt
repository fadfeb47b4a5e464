/*
 * Builds the home screen: it places a toolbar fragment and a banner fragment in child containers,
 * sets up three floating buttons and keeps them in step with shared view models. Each view model
 * is taken from the activity's ViewModelProvider, so other fragments of the same activity see the
 * same instances. onViewCreated first sizes the status bar spacer, then attaches the child
 * fragments and floating buttons, and only then starts the collectors. Menu category events swap
 * overlay fragments in the content container. Login and page events reload quick deposit data,
 * which flows back through easypayFlow into the combined button and any open recharge dialog.
 */
package app.home2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.coroutine.applyBottomInset
import app.coroutine.collectWithLifecycle
import app.coroutine.defaultCommit
import app.coroutine.getStatusBarHeight
import app.coroutine.setViewHeightUseLP
import app.core.NavRoutes
import app.midedex.JackpotPrizeAdapter
import app.util.JumpUtil
import app.util.StartupDialogManager
import app.util.TopBoundsHelper
import app.util.WalletNavigator
import app.util.openRouletteDetail
import base.BaseFragment
import tn.EventSubscribe
import fragment.BindingMode
import fragment.ViewBindingHelper
import login.LoginBubbleFragment
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.fastrecharge.EasyPayOutput
import org.sytavik.wbpalmstar.uex11818.base.fastrecharge.FastRechargeDialog
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.UpdateZenvoDexStateEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.floating_button.HomeCombineFAB
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.FifaWorldCupActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.casino_lobby.CasinoLobbyFragment
import app.viewmodel.AppViewModelFactory
import viewmodel.FinanceViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.HomeMenuViewModelV2
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.HomeViewModelV2
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import org.sytavik.wbpalmstar.uex11818.vndf2.databinding.FragmentNavHomeBinding
import delegate.ViewBindingProperty
import v1.StatusBarController

/**
 * 首页
 * */
class HomeFragment : BaseFragment() {

    private val mainViewModel: MainViewModel by ViewBindingProperty {
        ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }

    val homeViewModel: HomeViewModelV2 by ViewBindingProperty {
        ViewModelProvider(requireActivity(), AppViewModelFactory.getInstance())[HomeViewModelV2::class.java]
    }
    private val homeMenuViewModel: HomeMenuViewModelV2 by ViewBindingProperty {
        ViewModelProvider(requireActivity(), AppViewModelFactory.getInstance())[HomeMenuViewModelV2::class.java]
    }
    private val financeViewModel: FinanceViewModel by ViewBindingProperty {
        ViewModelProvider(requireActivity(), AppViewModelFactory.getInstance())[FinanceViewModel::class.java]
    }
    val binding: FragmentNavHomeBinding by ViewBindingProperty {
        ViewBindingHelper.createFragmentBinding(
            this,
            FragmentNavHomeBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    /**
     * The view comes from the binding, inflated in INFLATE mode with no parent and no attachment,
     * so the container passed in here is unused.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Work done on becoming visible: dark status text is restored, and startup dialogs are
        // shown only once the index data has arrived (a non-null value).
        if (!hidden) {
            applyStatusBarStyle()
            if (homeViewModel.indexStateFlow.value != null) {
                StartupDialogManager.showStartupDialogs(requireActivity())
            }
        }
        // Both buttons show only when the page is visible and fabEnabled is true; for example
        // hidden=false with fabEnabled=false hides both.
        binding.cskhFab.setFABShow(!hidden && fabEnabled)
        if (!hidden && fabEnabled) {
            binding.combineFab.setFABShow(true)
            binding.combineFab.updateRoulette()
        } else {
            binding.combineFab.setFABShow(false)
        }
    }

    /**
     * Runs on the main thread and only passes the event's gameFirm to the menu view model.
     */
    @EventSubscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateZenvoDexStateEvent) {
        homeMenuViewModel.updateGameFirm(event.gameFirm)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The spacer is sized before the child fragments and collectors are set up.
        applyStatusBarInset(binding)
        attachBannerFragment(binding)
        // The banner fragment goes into contentContainer, the same container the menu overlays
        // use.
        val containerId = binding.contentContainer.id
        val tag = HomeBannerFragment::class.java.simpleName
        val fm = childFragmentManager
        // 已存在则直接显示，否则创建并添加
        val existing = fm.findFragmentByTag(tag) as? HomeBannerFragment
        if (existing != null) {
            // A reused fragment has its arguments cleared so it is shown in the same state as a
            // new one.
            existing.arguments = null
            fm.defaultCommit(existing, tag, false, null) { show(existing) }
        } else {
            // Created through reflection, which needs a public no-argument constructor or throws
            // NoSuchMethodException.
            val created = HomeBannerFragment::class.java.getConstructor().newInstance().apply { arguments = null }
            fm.defaultCommit(created, tag, false, null) { add(containerId, created, tag) }
        }
        setupCskhFab()
        setupCombineFab()
        setupFifaFab()
        observeHiddenState()
        observeMenuCategory()
        observeMainState()
        observeViewModels()
    }

    fun attachBannerFragment(binding: FragmentNavHomeBinding) {
        // Despite its name, this places the toolbar fragment in toolbarContainer; observeMainState
        // later finds it there by container id.
        val containerId = binding.toolbarContainer.id
        val tag = HomeToolbarFragment::class.java.simpleName
        val fm = childFragmentManager
        // 已存在则直接显示，否则创建并添加
        val existing = fm.findFragmentByTag(tag) as? HomeToolbarFragment
        if (existing != null) {
            existing.arguments = null
            fm.defaultCommit(existing, tag, false, null) { show(existing) }
        } else {
            val created = HomeToolbarFragment::class.java.getConstructor().newInstance().apply { arguments = null }
            fm.defaultCommit(created, tag, false, null) { add(containerId, created, tag) }
        }
    }

    private fun observeViewModels() {
        // Each signal from boolSignalFlow only refreshes the roulette entry; the emitted value is
        // not read.
        homeViewModel.boolSignalFlow.collectWithLifecycle(viewLifecycleOwner) {
            binding.combineFab.updateRoulette()
        }
        // This value is stored in fabEnabled so that later calls to onHiddenChanged apply the same
        // visibility rule.
        homeMenuViewModel.loadingEventsFlow.collectWithLifecycle(viewLifecycleOwner) { enable ->
            fabEnabled = enable
            binding.combineFab.setFABShow(enable)
            if (enable) binding.combineFab.updateRoulette()
            binding.cskhFab.setFABShow(enable)
        }
        // A recharge config refresh triggers a new quick deposit load, whose result comes back
        // through easypayFlow below.
        UserMessageService.rechCfgRefreshFlow.collectWithLifecycle(viewLifecycleOwner) {
            financeViewModel.loadEasypay()
        }
        // A Success with a null payload leaves the button as it was, an Error clears quick
        // deposit, and any other state is ignored.
        financeViewModel.easypayFlow.collectWithLifecycle(viewLifecycleOwner) { result ->
            when (result) {
                is RepoApiResult.Success -> {
                    val payload = result.data
                    if (payload != null) {
                        binding.combineFab.setupQuickDeposit(payload)
                        // The dialog from showFastRecharge is refreshed only while it is visible,
                        // so a dismissed instance gets no new data.
                        fastRechargeDialog?.takeIf { it.isVisible }?.refresh(payload)
                    }
                }

                is RepoApiResult.Error -> {
                    binding.combineFab.setupQuickDeposit(null)
                }

                else -> Unit
            }
        }
    }

    /**
     * Applies the bottom padding to the root and sizes the status bar spacer to the status bar height.
     */
    fun applyStatusBarInset(binding: FragmentNavHomeBinding) {
        // A null result from NavRoutes.getLastVersionCode() falls back to zero bottom padding.
        binding.root.applyBottomInset(bottom = NavRoutes.getLastVersionCode() ?: 0)
        val spacer = binding.viewStatusBar
        // 确保视图已经测量完成，然后再设置高度
        if (spacer.isLaidOut && !spacer.isLayoutRequested) {
            // 视图已经测量完成，直接设置高度
            spacer.setViewHeightUseLP(height = getStatusBarHeight(activity))
        } else {
            // 如果视图还未测量完成，则监听 layout 事件
            spacer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first, so it runs once and later layout passes
                    // do not set the height again.
                    v.removeOnLayoutChangeListener(this)
                    v.setViewHeightUseLP(height = getStatusBarHeight(activity))
                }
            })
        }
    }

    /**
     * Read once, when setupCombineFab runs; only entries of type HomeCombineFABType go to the
     * combined button.
     */
    private val menuItems by lazy { NavRoutes.getPageStyleManager().getDefaultFabList() }
    /**
     * Starts as true, so the buttons can show before the first loading event arrives.
     */
    private var fabEnabled = true
    /**
     * Holds only the most recent dialog; each call to showFastRecharge replaces it.
     */
    private var fastRechargeDialog: FastRechargeDialog? = null

    /**
     * CSKH 相关逻辑
     */
    private fun setupCskhFab() {
        binding.cskhFab.apply {
            // 点击事件监听器
            setOnCskhListener {
                JumpUtil.openCustomerService(activity)
            }
            // Top bounds come from TopBoundsHelper, the same source used for the combined and FIFA
            // buttons.
            setTopBounds(TopBoundsHelper.getTopBounds(binding.root.context))
            initFloatPosition()
        }
    }

    private fun setupFifaFab() {
        binding.fifaFab.apply {
            // The FIFA button is visible only when AppConfigManager enables it; the other buttons
            // are not gated here.
            isVisible = AppConfigManager.isFifaWorldCupEnabled
            setTopBounds(TopBoundsHelper.getTopBounds(binding.root.context))
            loadFifaIcon()
            onEntryListener = {
                startActivity(Intent(requireContext(), FifaWorldCupActivity::class.java))
            }
        }
    }

    private fun setupCombineFab() {
        binding.combineFab.apply {
            // Each handler collapses the expanded list before acting, so the menu does not stay
            // open over the new screen.
            onCskhListener = {
                collapseList()
                JumpUtil.openCustomerService(activity)
            }
            onRouletteListener = {
                collapseList()
                activity?.let { act -> openRouletteDetail(act) }
            }
            onQuickDepositListener = { output ->
                collapseList()
                showFastRecharge(output)
            }
            onCustomOutWebListener = {
                collapseList()
                JumpUtil.openUrl(context, it)
            }
            setTopBounds(TopBoundsHelper.getTopBounds(binding.root.context))
            setupDefaultFab(menuItems.filterIsInstance<HomeCombineFAB.HomeCombineFABType>())
            // Logged-in users load quick deposit data, and the result arrives through easypayFlow;
            // logged-out users get the entry cleared.
            if (LoginManager.isUserLogin()) financeViewModel.loadEasypay()
            else setupQuickDeposit(null)
        }
    }

    private fun observeMainState() {
        mainViewModel.pageEventsFlow.collectWithLifecycle(viewLifecycleOwner) {
            // Only a toolbar fragment that implements LoginBubbleFragment gets its bubbles
            // refreshed; other fragments are skipped.
            val fragment = childFragmentManager.findFragmentById(binding.toolbarContainer.id)
            if (fragment is LoginBubbleFragment) {
                fragment.updateLoginBubbles()
            }
            // Every page event repeats the login check from setupCombineFab, so logging in or out
            // updates quick deposit.
            if (LoginManager.isUserLogin()) financeViewModel.loadEasypay()
            else binding.combineFab.setupQuickDeposit(null)
        }
    }

    private fun observeHiddenState() {
        mainViewModel.visibleStateFlow.collectWithLifecycle(viewLifecycleOwner) {
            // The flow emits true when the page is visible, so the value is negated to match the
            // hidden flag.
            onHiddenChanged(!it)
        }
    }

    private fun observeMenuCategory() {
        homeMenuViewModel.categoryEventsFlow.collectWithLifecycle(viewLifecycleOwner) {
            val fm = childFragmentManager
            when (it) {
                // 进入电子
                is HomeFirstLevelMenuCategory.Main.DZ_LOBBY -> {
                    // The selected firm code is stored before the fragment is built, so the view
                    // model holds the same code as the new page.
                    homeMenuViewModel.currentCode = it.firmCode
                    val existedFragment = fm.findFragmentByTag(JackpotPrizeAdapter::class.simpleName)
                    // A visible earlier page is popped with its back stack entry. The pop is
                    // queued before the add below, so choosing a second firm replaces the first
                    // page.
                    if (existedFragment?.isVisible == true) {
                        fm.popBackStack(
                            JackpotPrizeAdapter::class.simpleName ?: "",
                            FragmentManager.POP_BACK_STACK_INCLUSIVE
                        )
                    }
                    val fragment = fm.findFragmentByTag(CasinoLobbyFragment::class.simpleName)
                    // No page is added while the casino lobby is visible.
                    if (fragment == null || !fragment.isVisible) {
                        val ft = fm.beginTransaction()
                        ft.add(
                            binding.contentContainer.id,
                            JackpotPrizeAdapter.newInstance(it.firmCode),
                            JackpotPrizeAdapter::class.simpleName
                        )
                        // The page is added to the back stack under its own tag, which lets later
                        // popBackStack calls with that name remove it.
                        ft.addToBackStack(JackpotPrizeAdapter::class.simpleName)
                        ft.commit()
                        homeMenuViewModel.postLoadingState(false)
                    }
                }
                // 进入OSN
                is HomeFirstLevelMenuCategory.GameMenu.ONSEXY -> {
                    // Overlays are popped first, and the lobby is shown only in runOnCommit, after
                    // this empty transaction commits.
                    removeOverlayFragments(fm)
                    val ft = fm.beginTransaction()
                    ft.runOnCommit {
                        val containerId = binding.contentContainer.id
                        val tag = CasinoLobbyFragment::class.java.simpleName
                        val lobbyManager = childFragmentManager
                        // 已存在则直接显示，否则创建并添加到回退栈
                        val existing = lobbyManager.findFragmentByTag(tag) as? CasinoLobbyFragment
                        if (existing != null) {
                            existing.arguments = null
                            // Unlike the toolbar and banner calls, the third argument here is
                            // true.
                            lobbyManager.defaultCommit(existing, tag, true, null) { show(existing) }
                        } else {
                            val created = CasinoLobbyFragment::class.java.getConstructor().newInstance()
                                .apply { arguments = null }
                            lobbyManager.defaultCommit(created, tag, true, null) {
                                add(containerId, created, tag)
                            }
                        }
                    }
                    ft.commit()
                    homeMenuViewModel.postLoadingState(false)
                }

                else -> {
                    // Any other category clears both overlays and posts true, where the two
                    // branches above post false.
                    removeOverlayFragments(fm)
                    homeMenuViewModel.postLoadingState(true)
                }
            }
        }
    }

    private fun showFastRecharge(easypay: EasyPayOutput?) {
        // When LoginManager.isRechargeCheckBankCard() is true, the user goes to the full deposit
        // screen and the easypay data is ignored.
        if (LoginManager.isRechargeCheckBankCard()) {
            context?.let { WalletNavigator.navigateToDeposit(it) }
        } else {
            // With no easypay data, nothing is shown.
            val data = easypay ?: return
            fastRechargeDialog = FastRechargeDialog(data)
            fastRechargeDialog?.show(
                childFragmentManager,
                "fast_recharge"
            )
        }
    }

    /**
     * Each overlay is popped only while it is visible; a hidden overlay keeps its back stack
     * entry.
     */
    fun removeOverlayFragments(fm: FragmentManager) {
        val gameFragment = fm.findFragmentByTag(JackpotPrizeAdapter::class.simpleName)
        if (gameFragment?.isVisible == true) {
            fm.popBackStack(
                JackpotPrizeAdapter::class.simpleName ?: "",
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
        val casinoFragment = fm.findFragmentByTag(CasinoLobbyFragment::class.simpleName)
        if (casinoFragment?.isVisible == true) {
            fm.popBackStack(
                CasinoLobbyFragment::class.simpleName ?: "",
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
    }

    fun applyStatusBarStyle() {
        // Nothing happens when the fragment has no activity; otherwise status bar text is set to
        // dark on the activity's window.
        activity?.let {
            val statusBarController = StatusBarController(it.window, it.window.decorView)
            statusBarController.setDarkStatusText(true)
        }
    }
}
