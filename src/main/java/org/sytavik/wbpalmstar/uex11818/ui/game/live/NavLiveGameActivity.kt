/*
 * Runs a live game screen that stacks toolbar, top info, lottery history, jackpot history,
 * play-category and bet containers inside a nested scroll view, with a drawer-based bet sheet and
 * a game lobby overlay that can be toggled. onCreate refreshes game state through
 * LiveGameViewModel. It then wires the bet sheet, the listeners between child fragments, the
 * play-category list and the flow collectors, and applies dp-based sizes. Each cateStateFlow
 * emission that is not already marked loading reloads game data: it resets the jackpot and scroll
 * position, rebuilds the tab adapter and starts a polling job that resets the play category once
 * its fragment is visible. Scroll state is shared, so top-info toggling, touches on play-category
 * views and jackpot scroll events all turn scrolling and nested scrolling on or off.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.live

import org.sytavik.wbpalmstar.uex11818.ui.game.live.playcate.PlayCateTabAdapter as ThirdGameJackpotAdapter
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager.isLogin as isLoggedIn
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.LinearLayoutManager
import app.base2.AppBaseActivity
import app.tallanix.TallaNixFragment
import databinding.ActivityNavLiveGameBinding
import org.sytavik.wbpalmstar.uex11818.ui.ToolbarFragment
import delegate.ActivityPropertyDelegate
import gamedialog.GameCateDialog as GameBanDialog
import org.sytavik.wbpalmstar.uex11818.ui.game.live.bet.BetSheetManager
import app.util.DimensionUtils
import app.util.navigateToMain
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.ChipClickListener
import app.livegame.LiveGameEvent
import app.livegame.LiveGameViewModel
import app.livegame.LiveJackpotViewModel
import app.gameconfig.GameLobbyFragment
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.ui.game.live.jackpot.NewLiveJackpotHistoryFragment
import org.sytavik.wbpalmstar.uex11818.ui.game.live.lottery.LotteryHistoryFragment
import org.sytavik.wbpalmstar.uex11818.ui.game.live.playcate.PlayCateFragment
import org.sytavik.wbpalmstar.uex11818.ui.game.live.top_info.TopInfoFragment
import res.R
import app.chat.getScreenDensity
import app.coroutine.applyEdgeToEdge
import app.coroutine.collect
import app.coroutine.defaultCommit
import ext.exceptionHandler
import app.coroutine.getStringResource
import app.coroutine.popBackStackTo
import app.coroutine.setMargins
import app.coroutine.setPaddings
import app.coroutine.setSize
import fragment.BindingMode as CreateMode
import fragment.ViewBindingHelper
import app.viewmodel.AppViewModelFactory
import app.viewmodel.BetViewModel
import app.viewmodel.EventViewModel as GameBetViewModel

class NavLiveGameActivity : AppBaseActivity() {
    /**
     * onCreate passes this binding's root to setContentView, and every getFragment call on its
     * containers relies on that having happened first.
     */
    private val binding: ActivityNavLiveGameBinding by ActivityPropertyDelegate {
        ViewBindingHelper.inflateBinding(this, ActivityNavLiveGameBinding::class.java, CreateMode.INFLATE)
    }
    /**
     * Obtained from ViewModelProvider without a factory, unlike the next two view models, which
     * use the shared AppViewModelFactory instance.
     */
    private val liveGameViewModel: LiveGameViewModel by ActivityPropertyDelegate {
        ViewModelProvider(this)[LiveGameViewModel::class.java]
    }
    private val jackpotViewModel: LiveJackpotViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityPropertyDelegate<LiveJackpotViewModel>> { factory ->
        ActivityPropertyDelegate { ViewModelProvider(this, factory)[LiveJackpotViewModel::class.java] }
    }
    /**
     * Receives the measured bet container height through setCount in onCreate.
     */
    private val gameBetViewModel: GameBetViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityPropertyDelegate<GameBetViewModel>> { factory ->
        ActivityPropertyDelegate { ViewModelProvider(this, factory)[GameBetViewModel::class.java] }
    }

    companion object {
        /**
         * Wait between checks in the polling loop of initGameData.
         */
        private const val TOGGLE_DELAY_MILLIS = 200L
    }

    override val isBackEnabled: Boolean
        get() = false

    override fun exitActivity() {
        finish()
    }

    override fun onNavigateBack() {
        // Opens the main screen on the game lobby page before the base class handles the back
        // navigation.
        navigateToMain(this, NavPage.Others.GameLobby)
        super.onNavigateBack()
    }

    /**
     * Time of the last ACTION_DOWN outside the expanded lottery panel. It is set to 0 once a move
     * comes more than 500 ms after the down, so the following ACTION_UP no longer counts as a tap.
     */
    private var touchDownTime = 0L
    /**
     * Collapses an expanded lottery history panel when the user taps outside it. Touches inside
     * its global visible rect, and any touch while it is collapsed, pass through untouched.
     * Example: a down at t=1000 and an up at t=1300 give 300 < 500, so the panel collapses. A down
     * at 1000 with a move at 1600 zeroes touchDownTime, so an up at 1700 does not collapse it. The
     * event is always passed on to super, so the tap still reaches the view underneath.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val lotteryContainerRect =
            Rect().also { binding.containerLottery.getGlobalVisibleRect(it) }
        val lotteryFragment =
            binding.containerLottery.getFragment<LotteryHistoryFragment>()

        if (lotteryFragment.isExpanded &&
            !lotteryContainerRect.contains(ev.rawX.toInt(), ev.rawY.toInt())
        ) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownTime = System.currentTimeMillis()
                }

                MotionEvent.ACTION_MOVE -> {
                    if (System.currentTimeMillis() - touchDownTime > 500) {
                        touchDownTime = 0L
                    }
                }

                MotionEvent.ACTION_UP -> {
                    if (System.currentTimeMillis() - touchDownTime < 500) {
                        lotteryFragment.setExpanded(false)
                    }
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Replaces the bet sheet container's content with a TallaNixFragment tagged with its class
     * simple name, and sets the sheet container's width from DimensionUtils.getDesignHeight. The
     * fragment's left click closes the drawer through hideBetSheet.
     */
    private fun setupBetSheet(binding: ActivityNavLiveGameBinding) = with(binding) {
        val betsheetContainerId = betSheetFragment.id
        val betsheetFragmentTag = TallaNixFragment::class.java.simpleName

        val fragment = TallaNixFragment.newInstance(true, true).apply {
            setLeftClickListener { hideBetSheet(binding, it) }
        }
        defaultCommit(supportFragmentManager, fragment, betsheetFragmentTag, false, null) {
            replace(betsheetContainerId, fragment, betsheetFragmentTag)
        }
        betSheetContainer.layoutParams.width = DimensionUtils.getDesignHeight()
    }

    /**
     * Closes all drawers of the bet sheet layout.
     */
    private fun hideBetSheet(binding: ActivityNavLiveGameBinding, view: View) = with(binding) {
        betSheet.closeDrawers()
    }

    /**
     * Connects view-model flows to the views. Errors open a dialog, jackpot scroll events reset
     * and lock scrolling, game rule visibility follows Show commands, and odds updates refresh the
     * top info game name. observeLobbyRefresh and observeGameCode add two more collectors.
     */
    private fun observeViewModels(binding: ActivityNavLiveGameBinding) {
        liveGameViewModel.errorFlow.collect(this@NavLiveGameActivity) {
            showErrorDialog(getString(R.string.th), it)
        }
        jackpotViewModel.eventFlow.collect(this) {
            when (it) {
                is LiveGameEvent.ScrollEvent -> {
                    // A reset event scrolls to the top and disables nested scrolling; a non-reset
                    // event only re-enables nested scrolling.
                    if (it.isReset) {
                        resetScrollPosition(binding)
                    }
                    binding.nestedScroll.setNestedScrollingEnabled(!it.isReset)
                }
            }
        }
        jackpotViewModel.loadingFlow.collect(this) { isLoading ->
            if (!isLoading) {
                jackpotViewModel.setLoadingState(false, false)
            }
        }
        liveGameViewModel.showFlow.collect(this) {
            when (it) {
                is BetViewModel.Command.Show -> {
                    binding.containerGameRule.isVisible = it.isShow
                }
                else -> {}
            }
        }
        // Every jackpot show emission makes the page scrollable again, whatever the emitted value
        // is.
        jackpotViewModel.showFlow.collect(this) {
            setScrollable(true)
        }
        // playViewFlow is also collected in observeLobbyRefresh, which scrolls only when not
        // already at the top; this collector scrolls to the top unconditionally.
        liveGameViewModel.playViewFlow.collect(this) {
            binding.nestedScroll.scrollTo(0, 0)
        }
        liveGameViewModel.oddsFlow.collect(this) {
            // The name comes from the current play category, or is empty when none is set.
            binding.containerTopInfo.getFragment<TopInfoFragment>()
                .getGameName(liveGameViewModel.currentPlayCate?.name ?: "")
        }
        observeLobbyRefresh(binding)
        observeGameCode(binding)
    }

    /**
     * Horizontal list of play-category tabs; the item animator is removed so that tab updates are
     * not animated.
     */
    private fun setupPlayCateList(binding: ActivityNavLiveGameBinding) = with(binding.rvPlayCateTab){
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        itemAnimator = null
    }

    /**
     * Links the child fragments hosted in the layout's containers to each other and to the
     * activity. getFragment is called directly here, so these fragments must already be attached
     * when onCreate runs this.
     */
    private fun setupListeners(binding: ActivityNavLiveGameBinding) {
        val topInfoToolbar = binding.containerToolbar.getFragment<ToolbarFragment>()
        val lotteryHistoryFragment =
            binding.containerLottery.getFragment<LotteryHistoryFragment>()
        val topInfoFragment = binding.containerTopInfo.getFragment<TopInfoFragment>()
        val jackpotHistoryFragment =
            binding.containerJackpot.getFragment<NewLiveJackpotHistoryFragment>()

        with(topInfoToolbar) {
            enableSlotAdd(true)
            enableSlotMenu(true)
            // The back action toggles the lobby container. When it becomes visible, the tagged
            // GameLobbyFragment is shown if it already exists or added if it does not. When it
            // becomes hidden, a visible lobby fragment is popped back to its tag.
            backAction = {
                hideKeyboard(this@NavLiveGameActivity)

                binding.gameLobbyFragment.run {
                    isVisible = !isVisible

                    if (isVisible) {
                        val containerViewId = id
                        // 使用唯一Tag防止重复添加
                        val tagName = GameLobbyFragment::class.simpleName ?: ""
                        val fragmentManager = supportFragmentManager
                        val existingFragment = fragmentManager.findFragmentByTag(tagName) as? GameLobbyFragment
                        val gameLobbyFragment = if (existingFragment != null) {
                            existingFragment.arguments = null
                            defaultCommit(fragmentManager, existingFragment, tagName, true, null) {
                                show(existingFragment)
                            }
                            existingFragment
                        } else {
                            // Created by reflection through its public no-argument constructor.
                            val newFragment = GameLobbyFragment::class.java.getConstructor().newInstance()
                            newFragment.arguments = null
                            defaultCommit(fragmentManager, newFragment, tagName, true, null) {
                                add(containerViewId, newFragment, tagName)
                            }
                            newFragment
                        }

                        // A toggle from inside the lobby hides the container, turns the back state
                        // off and pops the lobby back to its tag if it is still visible. A dismiss
                        // only hides the container and turns the back state off.
                        gameLobbyFragment.setOnToggleListener {
                            hideKeyboard(this@NavLiveGameActivity)
                            setBackActive(false)
                            binding.gameLobbyFragment.isVisible = false

                            supportFragmentManager.findFragmentByTag(GameLobbyFragment::class.simpleName)?.run {
                                if (isVisible) {
                                    val tagName = GameLobbyFragment::class.simpleName ?: ""
                                    gameLobbyFragment.popBackStackTo(tagName, 1)
                                }
                            }
                        }
                        gameLobbyFragment.setOnDismissListener {
                            hideKeyboard(this@NavLiveGameActivity)
                            setBackActive(false)
                            binding.gameLobbyFragment.isVisible = false
                        }
                    } else {
                        supportFragmentManager.findFragmentByTag(GameLobbyFragment::class.simpleName)?.run {
                            if (isVisible) {
                                val tagName = GameLobbyFragment::class.simpleName ?: ""
                                topInfoToolbar.popBackStackTo(tagName, 1)
                            }
                        }
                    }
                }

            }
            slotMenuAction = { toggleGameMenu(binding) }
        }

        // Both history panels forward their loading state to the top info fragment.
        lotteryHistoryFragment.loadingStateListener = { isLoading ->
            topInfoFragment.onTopInfoToggled(isLoading)
        }
        jackpotHistoryFragment.onLoadingChanged = { isLoading ->
            topInfoFragment.onTopInfoToggled(isLoading)
        }

        // 确保图中的游戏名称正确
        topInfoFragment.lifecycleScope.launch(Dispatchers.Main + exceptionHandler()) {
            // withStarted suspends until the top info fragment is at least started. The name is
            // looked up from the uniqueId of the first play category, and falls back to an empty
            // string when there is no context or the lookup returns null.
            topInfoFragment.withStarted {
                val context = topInfoFragment.context
                val name = if (context != null) {
                    getStringResource(
                        context,
                        liveGameViewModel.gameConfig?.playCates?.firstOrNull()?.uniqueId
                    ) ?: ""
                } else {
                    ""
                }
                topInfoFragment.getGameName(name)
            }
        }

        // 控制视图是否可以滚动
        topInfoFragment.onToggled = { toggled ->
            lotteryHistoryFragment.setExpanded(toggled)
            jackpotHistoryFragment.toggleExpand(toggled)
            setScrollable(!toggled)
            if (toggled) resetScrollPosition(binding)

            binding.nestedScroll.setNestedScrollingEnabled(!toggled)
        }

        // 触摸玩法区域时恢复滚动
        binding.containerPlayCate.setOnTouchListener { _, _ -> setScrollable(true); false }
        // Both touch listeners return false, so the touch still reaches the views; they only
        // re-enable the scrolling that onToggled may have turned off.
        binding.rvPlayCateTab.setOnTouchListener { _, _ -> setScrollable(true); false }
    }

    /**
     * Reloads game data on each cateStateFlow emission whose state is not already marked
     * loadingCate. Both loading flags are set to true before the reload, so a repeated emission of
     * the same state object is skipped for as long as the flag stays set. A null state is not
     * skipped. When the current game has ban equal to 1, a dialog offers a choice of another game.
     */
    private fun observeGameCode(binding: ActivityNavLiveGameBinding) {
        liveGameViewModel.cateStateFlow.collect(this) { state ->
            when {
                state?.loadingCate == true -> return@collect // 防抖
                else -> {
                    state?.loadingCate = true
                    state?.loadingPlay = true
                }
            }

            binding.containerTopInfo.getFragment<TopInfoFragment>().startLoading()
            initGameData(binding)

            val game = liveGameViewModel.currentGame
            if (game != null && game.ban == 1) {
                // After storing the picked code, a logged-in user gets this activity started again
                // with its current intent, and others are sent to the lottery game page of the
                // main screen; either way this page then closes.
                val ban = GameBanDialog().apply {
                    setGameName(liveGameViewModel.currentGame?.name ?: "")
                    // The anonymous listener is passed in as a bound onItemClick reference.
                    setOnGameSelectedListener((object : ChipClickListener<NavGameInfoOutput.Game?> {
                        override fun onItemClick(item: NavGameInfoOutput.Game?) {
                            // 记住最后的游戏
                            GameConfigManager.setLastGameCode(item?.code)
                            if (isLoggedIn()) {
                                startActivity(this@NavLiveGameActivity.intent)
                            } else {
                                navigateToMain(context, NavPage.Main.LotteryGame())
                            }
                            this@NavLiveGameActivity.closePage() // 打开后关闭界面
                        }
                    })::onItemClick)
                }
                ban.show(supportFragmentManager, "")
            }
        }
    }

    /**
     * Scrolls to the top on each playViewFlow emission, only when the scroll view is not already
     * at the top.
     */
    private fun observeLobbyRefresh(binding: ActivityNavLiveGameBinding) {
        liveGameViewModel.playViewFlow.collect(this) {
            resetScrollPosition(binding)
        }
    }

    /**
     * Opens or closes the bet sheet drawer from the toolbar's menu slot. A GameMenuRefreshEvent is
     * posted on the default EventBus just before opening. Any exception is printed and swallowed.
     */
    private fun toggleGameMenu(binding: ActivityNavLiveGameBinding) {
        try {
            hideKeyboard(this)

            with(binding.betSheet) {
                if (isDrawerOpen(binding.betSheetContainer)) {
                    closeDrawers()  // 关闭
                } else {
                    EventBus.getDefault().post(GameMenuRefreshEvent())
                    openDrawer(binding.betSheetContainer)  // 展开
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Order matters. The content view is set before any setup that reads child fragments through
     * getFragment, and refreshGameState runs before the collectors are registered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        applyEdgeToEdge(true)
        // 界面设置
        window.statusBarColor = Color.TRANSPARENT

        liveGameViewModel.refreshGameState()
        setupBetSheet(binding)
        setupListeners(binding)
        setupPlayCateList(binding)
        observeViewModels(binding)
        applyDimens(binding)

        // 监听 BetCard 高度变化
        if (binding.containerBet.isLaidOut && !binding.containerBet.isLayoutRequested) {
            // The container already has a valid layout, so its height can be read at once.
            gameBetViewModel.setCount(binding.containerBet.height)
        } else {
            // One-shot listener: it removes itself first, so only the first layout pass after
            // onCreate reports the height.
            binding.containerBet.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    gameBetViewModel.setCount(binding.containerBet.height)
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the global bet sheet visibility flag and the selected play category when the
        // activity is destroyed.
        BetSheetManager.setBetSheetVisible(false)
        liveGameViewModel.resetPlayCate()
    }

    override fun onRestart() {
        super.onRestart()
        // The jackpot refresh waits until the activity is resumed, so returning from another
        // screen reloads it once the screen is visible again.
        lifecycleScope.launch(exceptionHandler()) {
            withResumed {
                jackpotViewModel.refreshJackpot()
            }
        }
    }

    /**
     * Shows the tab card and list only when there are two or more play categories; one category,
     * or none, hides both. The adapter is built and filled on Dispatchers.Default and attached to
     * the list on the main thread.
     */
    private fun loadPlayCates() = with(binding) {
        val playCates = liveGameViewModel.gameConfig?.playCates ?: emptyList()

        cvPlayCateTab.isVisible = playCates.size > 1
        rvPlayCateTab.isVisible = playCates.size > 1
        lifecycleScope.launch(Dispatchers.Default) {
            // Tapping the current tab updates the bet state if the tab's first play is already the
            // current play, and otherwise resets the play category. Tapping another tab switches
            // to it and sets jackpot visibility from its showJackpot flag. Every tap then notifies
            // the play view.
            val adapter = ThirdGameJackpotAdapter { _, isCurrent, data ->
                with(liveGameViewModel) {
                    if (isCurrent) {
                        if (currentPlay == data?.plays?.getOrNull(0)) updateBetState()
                        else resetPlayCate()
                    } else {
                        resetPlayCate(data)
                        jackpotViewModel.setShowJackpot(data?.showJackpot == true)
                    }

                    notifyPlayView()
                }
            }

            // The adapter is given this activity's lifecycleScope.
            adapter.setScopeProvider { lifecycleScope }
            adapter.submitList(playCates)
            adapter.setHasStableIds(true)

            withContext(Dispatchers.Main) {
                rvPlayCateTab.adapter = adapter
            }
        }
    }

    /**
     * Holds the polling loop started by initGameData, so that a newer call can cancel the previous
     * one.
     */
    private var playCatePollJob: Job? = null

    /**
     * Called from observeGameCode for each accepted category state. It clears jackpot data,
     * scrolls to the top and rebuilds the tab list before starting to poll.
     */
    private fun initGameData(binding: ActivityNavLiveGameBinding) {
        jackpotViewModel.resetJackpot()
        resetScrollPosition(binding)
        loadPlayCates()

        // Polls every 200 ms on the main thread until the play-category fragment is
        // visible, then resets the play category once. getFragment throws while no fragment is
        // attached, which runCatching turns into another wait. The loop ends on success, when a
        // newer call replaces it, or when lifecycleScope is cancelled.
        playCatePollJob?.cancel()
        playCatePollJob = lifecycleScope.launch(Dispatchers.Main) {
            while (true) {
                val playCateFragment = runCatching { binding.containerPlayCate.getFragment<PlayCateFragment>() }.getOrNull()
                if (playCateFragment?.isVisible == true) {
                    liveGameViewModel.resetPlayCate()
                    break
                }
                delay(TOGGLE_DELAY_MILLIS)
            }
        }
    }

    /**
     * canScrollVertically(-1) is true only when there is content above the visible area, so no
     * scroll happens when the view is already at the top.
     */
    private fun resetScrollPosition(binding: ActivityNavLiveGameBinding) = with(binding) {
        if (nestedScroll.canScrollVertically(-1)) {
            nestedScroll.scrollTo(0, 0)
        }
    }

    /**
     * Applies the same flag to the nested scroll view and to the lottery history fragment's nested
     * scrolling. Any exception, such as getFragment finding no attached fragment, is printed and
     * ignored.
     */
    private fun setScrollable(scrollable: Boolean) {
        try {
            val lotteryFragment =
                binding.containerLottery.getFragment<LotteryHistoryFragment>()
            with(binding.nestedScroll) {
                setScrollable(scrollable)
            }
            lotteryFragment.setNestedScrollingEnabled2(scrollable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // dp 转 px，大于 0 但不足 1px 时按 1px 计
    private fun dpToPx(dp: Float): Int {
        // Example: 0.5 dp at density 1.5 gives 0.75 px, which is raised to 1; 8 dp at density 2.75
        // gives 22. Zero and negative values are only rounded.
        val px = dp * getScreenDensity()
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

    /**
     * Double overload with the same rule. It is used for the 0.8 dp stroke, which at density 1
     * gives 0.8 px and becomes 1.
     */
    private fun dpToPx(dp: Double): Int {
        val px = getScreenDensity() * dp
        return (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt()
    }

    /**
     * Sets sizes in code from dp values. The tab card gets a 34 dp height, 8 dp margins on every
     * side and a 4 dp corner radius. The bet card gets a 4 dp radius and a 0.8 dp stroke, and the
     * play-category container gets 8 dp of top padding. The radii are multiplied by density
     * directly, so unlike the dpToPx results they are not rounded.
     */
    private fun applyDimens(binding: ActivityNavLiveGameBinding) = with(binding) {
        cvPlayCateTab.run {
            setSize(height = dpToPx(34f))
            setMargins(
                dpToPx(8f),
                dpToPx(8f),
                dpToPx(8f),
                dpToPx(8f),
            )
            radius = 4 * getScreenDensity()
        }
        cardBet.run {
            radius = 4 * getScreenDensity()
            strokeWidth = dpToPx(0.8)
        }
        containerPlayCate.run {
            setPaddings(top = dpToPx(8f))
        }
    }
}
