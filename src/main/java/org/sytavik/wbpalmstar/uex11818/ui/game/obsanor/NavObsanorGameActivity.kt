/*
 * Hosts one game screen: four child fragments (top info, record, play, result) share one
 * LiveGameViewModel, alongside a toolbar, a side drawer menu and a game lobby panel. onCreate
 * attaches each child and hands it the shared view model once the child reaches CREATED. It then
 * starts the observers. Page state moves one way: toolbar actions, lifecycle callbacks and the
 * view model push a PageStatus into statusChangeFlow, and observeFlows applies it to the lobby,
 * the drawer and the scroll view. observeFlows then writes the status back to the view model,
 * where the next change reads it to decide whether to wait 300 ms first. The toolbar, top info,
 * record and bet container heights are measured once and passed to the other two view models.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.obsanor

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withCreated
import androidx.lifecycle.withResumed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import app.viewmodel.BetViewModel.PageStatus
import app.viewmodel.BetViewModel.Command as UiEvent
import app.viewmodel.EventViewModel as GameBetViewModel
import app.viewmodel.LotteryViewModel as TopInfoViewModel
import app.viewmodel.AppViewModelFactory as ViewModelFactory
import org.sytavik.wbpalmstar.uex11818.databinding.ActivityNavObsanorGameBinding
import org.sytavik.wbpalmstar.uex11818.ui.ToolbarFragment
import app.livegame.LiveGameViewModel
import app.bet.ui.ObsanorPlayFragment
import app.tallanix.TallaNixFragment
import res.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager.isLogin
import game.countdown.ObsanorTopInfoFragment
import delegate.LazyProperty
import gamedialog.GameCateDialog as GameBanDialog
import ext.exceptionHandler as appExceptionHandler
import app.coroutine.collect as collectWithLifecycle
import fragment.defaultCommit
import app.coroutine.popBackStackTo as popFromBackStack
import app.coroutine.applyEdgeToEdge as setupSystemBars
import app.gameconfig.GameLobbyFragment
import app.base2.AppBaseActivity as BaseActivity
import obsanor.ObsanorRecordFragment
import app.ui.result.ResultContainerFragment
import app.util.DimensionUtils
import util.navigateTo
import fragment.BindingMode as CreateMethod
import fragment.ViewBindingHelper

class NavObsanorGameActivity : BaseActivity() {
    /**
     * Read only through isBackEnabled; nothing in this class assigns it after this false start.
     */
    private var forceClose = false

    /**
     * onCreate passes binding.root to setContentView before any other use of these views.
     */
    private val binding by LazyProperty { _: ComponentActivity ->
        ViewBindingHelper.inflateBinding(this, ActivityNavObsanorGameBinding::class.java, CreateMethod.INFLATE)
    }
    /**
     * Shared game state, handed to every child fragment as gameConfigViewModel and the source of
     * every flow collected here; obtained without a factory, unlike the two view models below.
     */
    private val obsanorGameViewModel by LazyProperty { _: ComponentActivity ->
        ViewModelProvider(this).get(LiveGameViewModel::class.java)
    }
    /**
     * Receives the toolbar, top info and record heights from observeGameConfig.
     */
    private val topInfoViewModel by ViewModelFactory.getInstance().let<ViewModelFactory, LazyProperty<TopInfoViewModel>> { factory ->
        LazyProperty { _: ComponentActivity ->
            ViewModelProvider(this, factory).get(TopInfoViewModel::class.java)
        }
    }
    /**
     * Receives the bet container height measured at the end of onCreate.
     */
    private val gameBetViewModel by ViewModelFactory.getInstance().let<ViewModelFactory, LazyProperty<GameBetViewModel>> { factory ->
        LazyProperty { _: ComponentActivity ->
            ViewModelProvider(this, factory).get(GameBetViewModel::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        setupSystemBars(true)
        window.statusBarColor = Color.TRANSPARENT

        // State is refreshed at once, while the bet state update waits until the activity is
        // RESUMED, since withResumed suspends until that state is reached.
        obsanorGameViewModel.refreshGameState()
        lifecycleScope.launch(Dispatchers.Default) {
            lifecycle.withResumed {
                obsanorGameViewModel.updateBetState()
            }
        }

        // Every child container uses the same pattern: reuse a fragment the FragmentManager
        // already holds under the class-name tag, as after recreation, and show it, or build one
        // through its no-arg constructor and add it to the container. The cast to the
        // LiveGameViewModel type argument is unchecked.
        val topInfoId = binding.containerTopInfo.id
        val topInfoTag = ObsanorTopInfoFragment::class.java.simpleName
        val topInfoManager = supportFragmentManager
        val topInfoFragment =
            (topInfoManager.findFragmentByTag(topInfoTag) as? ObsanorTopInfoFragment<LiveGameViewModel>)?.also { fragment ->
                fragment.arguments = null
                topInfoManager.defaultCommit(fragment, topInfoTag, false, null) { show(fragment) }
            } ?: (ObsanorTopInfoFragment::class.java.getConstructor().newInstance() as ObsanorTopInfoFragment<LiveGameViewModel>).apply {
                arguments = null
            }.also { fragment ->
                topInfoManager.defaultCommit(fragment, topInfoTag, false, null) {
                    add(topInfoId, fragment, topInfoTag)
                }
            }
        // Set inside withCreated so the view model is assigned only once the child has reached
        // CREATED; if the fragment is destroyed first, the coroutine is cancelled along with its
        // lifecycleScope.
        topInfoFragment.lifecycleScope.launch(appExceptionHandler()) {
            topInfoFragment.lifecycle.withCreated {
                topInfoFragment.gameConfigViewModel = obsanorGameViewModel
            }
        }

        val recordId = binding.containerRecord.id
        val recordTag = ObsanorRecordFragment::class.java.simpleName
        val recordManager = supportFragmentManager
        val recordFragment =
            (recordManager.findFragmentByTag(recordTag) as? ObsanorRecordFragment<LiveGameViewModel>)?.also { fragment ->
                fragment.arguments = null
                recordManager.defaultCommit(fragment, recordTag, false, null) { show(fragment) }
            } ?: (ObsanorRecordFragment::class.java.getConstructor().newInstance() as ObsanorRecordFragment<LiveGameViewModel>).apply {
                arguments = null
            }.also { fragment ->
                recordManager.defaultCommit(fragment, recordTag, false, null) {
                    add(recordId, fragment, recordTag)
                }
            }
        recordFragment.lifecycleScope.launch(appExceptionHandler()) {
            recordFragment.lifecycle.withCreated {
                recordFragment.gameConfigViewModel = obsanorGameViewModel
            }
        }

        val playId = binding.containerPlay.id
        val playTag = ObsanorPlayFragment::class.java.simpleName
        val playManager = supportFragmentManager
        val playFragment =
            (playManager.findFragmentByTag(playTag) as? ObsanorPlayFragment<LiveGameViewModel>)?.also { fragment ->
                fragment.arguments = null
                playManager.defaultCommit(fragment, playTag, false, null) { show(fragment) }
            } ?: (ObsanorPlayFragment::class.java.getConstructor().newInstance() as ObsanorPlayFragment<LiveGameViewModel>).apply {
                arguments = null
            }.also { fragment ->
                playManager.defaultCommit(fragment, playTag, false, null) {
                    add(playId, fragment, playTag)
                }
            }
        playFragment.lifecycleScope.launch(appExceptionHandler()) {
            playFragment.lifecycle.withCreated {
                playFragment.gameConfigViewModel = obsanorGameViewModel
                // Tapping a play item refreshes bet info, display and count for the current play
                // if there is one, then emits a category reset even when currentPlay is null.
                playFragment.onPlayItemClicked = {
                    obsanorGameViewModel.run {
                        currentPlay?.apply {
                            updateBetInfo()
                            updateDisplayInfo(false)
                            updateBetCount()
                        }
                        emitPlayCateReset()
                    }
                }
            }
        }

        val resultId = binding.containerResult.id
        val resultTag = ResultContainerFragment::class.java.simpleName
        val resultManager = supportFragmentManager
        val resultFragment =
            (resultManager.findFragmentByTag(resultTag) as? ResultContainerFragment<LiveGameViewModel>)?.also { fragment ->
                fragment.arguments = null
                resultManager.defaultCommit(fragment, resultTag, false, null) { show(fragment) }
            } ?: (ResultContainerFragment::class.java.getConstructor().newInstance() as ResultContainerFragment<LiveGameViewModel>).apply {
                arguments = null
            }.also { fragment ->
                resultManager.defaultCommit(fragment, resultTag, false, null) {
                    add(resultId, fragment, resultTag)
                }
            }
        resultFragment.lifecycleScope.launch(appExceptionHandler()) {
            resultFragment.lifecycle.withCreated {
                resultFragment.gameConfigViewModel = obsanorGameViewModel
            }
        }

        // The observers start only after all four child fragments have been committed.
        setupViews(binding)
        observeGameConfig(binding)
        showTallaNix(binding)
        observeBetStatus(binding)
        observeBetPanel(binding)
        observeFlows(binding)
        observeSystemStatus(binding)

        // If the bet container already has a valid layout, its height is used now; otherwise a
        // one-shot listener waits for the first layout pass. Example: on a fresh start isLaidOut
        // is false, so setCount runs once from the listener, which removes itself first so later
        // relayouts do not call it again.
        if (binding.containerBet.isLaidOut && !binding.containerBet.isLayoutRequested) {
            gameBetViewModel.setCount(binding.containerBet.height)
        } else {
            binding.containerBet.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?, left: Int, top: Int, right: Int,
                    bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    v?.removeOnLayoutChangeListener(this)
                    gameBetViewModel.setCount(binding.containerBet.height)
                }
            })
        }

    }

    private fun setupViews(
        it: ActivityNavObsanorGameBinding
    ) {
        (it.containerToolbar.getFragment() as ToolbarFragment).apply {
            enableSlotAdd(true)
            enableSlotMenu(true)
            // Back acts as a toggle: with the lobby showing it closes everything, otherwise it
            // opens the lobby. Both go through the status flow rather than changing views
            // directly.
            backAction = {
                if (it.containerGameLobby.isVisible)
                    obsanorGameViewModel.updateStatus(PageStatus.CloseAll)
                else
                    obsanorGameViewModel.updateStatus(PageStatus.GameLobby)
            }
            slotMenuAction = {
                obsanorGameViewModel.updateStatus(PageStatus.SideMenu)
            }
        }

        // Any touch on the play area turns jackpot mode back on (scrolling and refresh, see
        // jackpotFlow); returning false leaves the touch unconsumed so the play views still
        // receive it.
        binding.containerPlay.setOnTouchListener { _, _ ->
            obsanorGameViewModel.emitJackpotShow(true)
            false
        }
    }

    private fun observeGameConfig(
        it: ActivityNavObsanorGameBinding
    ) {
        // Polls every 200 ms until all three containers have a nonzero height, then reports them
        // once and stops. Example: if the record container is still 0 at the checks at 0, 200 and
        // 400 ms and is measured by 600 ms, the heights are sent on the fourth check. Without all
        // three heights the loop runs until the scope is cancelled.
        lifecycleScope.launch(Dispatchers.Default + appExceptionHandler()) {
            while (true) {
                if (it.containerToolbar.height != 0 && it.containerTopInfo.height != 0 && it.containerRecord.height != 0) {
                    topInfoViewModel.setLayoutHeights(
                        it.containerToolbar.height,
                        it.containerTopInfo.height,
                        it.containerRecord.height
                    )
                    break
                }
                delay(200)
            }

        }
    }

    private fun showTallaNix(it: ActivityNavObsanorGameBinding) {
        val betId = it.containerTallaNix.id
        val betTag = TallaNixFragment::class.java.simpleName
        val manager = supportFragmentManager
        // Unlike the containers in onCreate, a new instance always replaces whatever sits in this
        // container; its left click only closes the drawer.
        val tallaNix = TallaNixFragment.newInstance(true, true)
        tallaNix.setLeftClickListener { _ ->
            it.drawerLayout.closeDrawers()
        }
        manager.defaultCommit(tallaNix, betTag, false, null) {
            replace(betId, tallaNix, betTag)
        }
        // The side menu width is set from DimensionUtils.getDesignHeight().
        it.layoutSideMenu.layoutParams.width = DimensionUtils.getDesignHeight()
    }

    /**
     * Runs before every status change and closes each panel the new status does not own. Example:
     * SideMenu hides the lobby and re-enables nested scrolling but leaves the drawer to
     * observeFlows; a null status closes all three.
     */
    private fun handleStatusChange(it: ActivityNavObsanorGameBinding, status: PageStatus?) {
        if (status != PageStatus.GameLobby) {
            setGameLobbyVisible(it, false)
        }
        if (status != PageStatus.SideMenu) {
            it.drawerLayout.closeDrawers()
        }
        if (status != PageStatus.LotteryHistory) {
            it.scrollView.setNestedScrollingEnabled(true)
        }
    }

    private fun observeBetStatus(it: ActivityNavObsanorGameBinding) {
        // A non-null event already marked loadingCate is skipped, and marking both flags here
        // means the same event object is handled only once. A null event cannot be marked, so each
        // null emission checks the ban again.
        obsanorGameViewModel.cateStateFlow.collectWithLifecycle(this) { event ->
            if (event != null && event.loadingCate) {
                return@collectWithLifecycle
            }
            event?.loadingCate = true
            event?.loadingPlay = true
            val game = obsanorGameViewModel.currentGame
            // A banned game offers the user another game to switch to
            if (game != null && game.ban == 1) {
                // The dialog is shown with an empty tag. Choosing a game stores its code, which
                // may be null, as the last game before leaving.
                val dialog = GameBanDialog()
                dialog.setGameName(obsanorGameViewModel.currentGame?.name ?: "")
                dialog.setOnGameSelectedListener { item: NavGameInfoOutput.Game? ->
                    run {
                        GameConfigManager.setLastGameCode(item?.code)
                        if (isLogin()) {
                            // A logged-in user gets this activity's own intent again; otherwise
                            // the app goes to the lottery game page.
                            dialog.startActivity(intent)
                        } else {
                            dialog.requireContext().navigateTo(NavPage.Main.LotteryGame())
                        }
                        // Runs on both paths, after the next page has been started.
                        closePage()
                    }
                }
                dialog.show(supportFragmentManager, "")
            }
        }
    }

    private fun observeBetPanel(it: ActivityNavObsanorGameBinding) {
        // Every error message from the view model is shown in a dialog under the shared title.
        obsanorGameViewModel.errorFlow.collectWithLifecycle(this) { message ->
            showErrorDialog(getString(R.string.dialog_title), message)
        }
    }

    private fun observeSystemStatus(it: ActivityNavObsanorGameBinding) {
        // Only Show events are handled; each one sets whether the game rule container is visible.
        obsanorGameViewModel.showFlow.collectWithLifecycle(this) { event ->
            if (event is UiEvent.Show) {
                it.containerGameRule.isVisible = event.isShow
            }
        }
    }

    private fun observeFlows(it: ActivityNavObsanorGameBinding) {
        // Each status runs handleStatusChange first, then its own branch, and the branch ends by
        // storing the status in the view model. That stored value is the previous status the next
        // emission compares against.
        obsanorGameViewModel.statusChangeFlow.collectWithLifecycle(this) { status ->
            handleStatusChange(it, status)
            when (status) {
                PageStatus.GameLobby -> {
                    // The 300 ms wait happens only when the lobby is hidden and the previous
                    // status was neither GameLobby nor CloseAll. Example: after SideMenu with the
                    // lobby hidden it waits; after CloseAll the lobby opens at once.
                    if (!it.containerGameLobby.isVisible
                        && obsanorGameViewModel.status != status
                        && obsanorGameViewModel.status != PageStatus.CloseAll
                    ) {
                        delay(300)
                    }
                    hideKeyboard(this)
                    // handleStatusChange never hides the lobby for this status, so this line
                    // toggles it: a second GameLobby status closes the lobby.
                    val visible = it.containerGameLobby.isVisible
                    setGameLobbyVisible(it, !visible)
                    obsanorGameViewModel.status = status
                }

                PageStatus.SideMenu -> {
                    // Also a toggle: an open drawer is closed, and a closed one is opened after
                    // the same optional 300 ms wait, with the menu content refreshed over EventBus
                    // just before opening.
                    if (it.drawerLayout.isDrawerOpen(binding.layoutSideMenu)) {
                        it.drawerLayout.closeDrawers()
                        obsanorGameViewModel.status = status
                    } else {
                        if (obsanorGameViewModel.status != status
                            && obsanorGameViewModel.status != PageStatus.CloseAll
                        ) {
                            delay(300)
                        }
                        EventBus.getDefault().post(GameMenuRefreshEvent())
                        it.drawerLayout.openDrawer(binding.layoutSideMenu)
                        obsanorGameViewModel.status = status
                    }
                }

                PageStatus.LotteryHistory -> {
                    // History mode scrolls to the top, turns off nested scrolling and gives the
                    // record container a white background. Any other status restores transparency
                    // and, through handleStatusChange, nested scrolling.
                    it.scrollView.scrollTo(0, 0)
                    it.scrollView.setNestedScrollingEnabled(false)
                    it.containerRecord.setBackgroundColor(Color.WHITE)
                    obsanorGameViewModel.status = status
                }

                else -> {
                    it.containerRecord.setBackgroundColor(Color.TRANSPARENT)
                    obsanorGameViewModel.status = status
                }
            }
        }
        // The jackpot flag decides whether the page can scroll and be pulled to refresh.
        obsanorGameViewModel.jackpotFlow.collectWithLifecycle(this) { enabled ->
            it.scrollView.setScrollable(enabled)
            it.refreshLayout.isEnabled = enabled
        }
    }


    /**
     * The keyboard is hidden whether the lobby is being shown or hidden.
     */
    private fun setGameLobbyVisible(it: ActivityNavObsanorGameBinding, visible: Boolean) {
        hideKeyboard(this)
        it.containerGameLobby.isVisible = visible
        if (visible) {

            val bar = it.containerToolbar.getFragment() as ToolbarFragment
            val resId = it.containerGameLobby.id
            val tag = GameLobbyFragment::class.simpleName ?: ""
            val manager = supportFragmentManager
            // Same reuse-or-create pattern as onCreate, but defaultCommit gets true here where the
            // other containers pass false.
            val lobby = (manager.findFragmentByTag(tag) as? GameLobbyFragment)?.also { fragment ->
                fragment.arguments = null
                manager.defaultCommit(fragment, tag, true, null) { show(fragment) }
            } ?: GameLobbyFragment::class.java.getConstructor().newInstance().apply {
                arguments = null
            }.also { fragment ->
                manager.defaultCommit(fragment, tag, true, null) {
                    add(resId, fragment, tag)
                }
            }
            // The listeners are set on every show, so a reused fragment gets the current toolbar
            // and binding.
            lobby.setOnToggleListener {
                lobbyClosed(bar, it, lobby)
            }
            lobby.setOnDismissListener {
                lobbyDestroyed(bar, it)
            }

        } else {
            // Hiding pops the back stack by the lobby's class-name tag, inclusive, only when that
            // fragment exists and is visible; otherwise only the container is hidden.
            val fragment = supportFragmentManager.findFragmentByTag(
                GameLobbyFragment::class.simpleName
            )
            if (fragment != null && fragment.isVisible) {
                supportFragmentManager.popBackStack(
                    GameLobbyFragment::class.simpleName ?: "",
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            }
        }
    }

    /**
     * Called from the lobby's toggle listener. It turns the toolbar back state off and hides the
     * container. If the fragment is still visible, it is popped through the lobby's own
     * popFromBackStack.
     */
    private fun lobbyClosed(
        bar: ToolbarFragment,
        it: ActivityNavObsanorGameBinding,
        lobby: GameLobbyFragment
    ) {
        hideKeyboard(this)
        bar.setBackActive(false)
        it.containerGameLobby.isVisible = false
        val fragment = supportFragmentManager.findFragmentByTag(
            GameLobbyFragment::class.simpleName
        )
        if (fragment != null && fragment.isVisible) {
            lobby.popFromBackStack(
                GameLobbyFragment::class.simpleName ?: "",
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
    }

    /**
     * Dismiss counterpart of lobbyClosed: the same view changes, but no back stack pop.
     */
    private fun lobbyDestroyed(
        bar: ToolbarFragment,
        it: ActivityNavObsanorGameBinding
    ) {
        hideKeyboard(this)
        bar.setBackActive(false)
        it.containerGameLobby.isVisible = false
    }

    /**
     * Both pause and resume push CloseAll, so the page returns with the lobby, drawer and history
     * mode closed. Once that status is applied, the next lobby or menu opens without the 300 ms
     * wait.
     */
    override fun onPause() {
        super.onPause()
        obsanorGameViewModel.updateStatus(PageStatus.CloseAll)
    }

    override fun onResume() {
        super.onResume()
        obsanorGameViewModel.updateStatus(PageStatus.CloseAll)
    }

    /**
     * Returns forceClose, which stays false in this class.
     */
    override val isBackEnabled: Boolean
        get() = forceClose

    /**
     * Opens the game lobby page before the base back handling runs.
     */
    override fun onNavigateBack() {
        navigateTo(NavPage.Others.GameLobby)
        super.onNavigateBack()
    }

    /**
     * Leaving only finishes this activity.
     */
    override fun exitActivity() {
        finish()
    }
}
