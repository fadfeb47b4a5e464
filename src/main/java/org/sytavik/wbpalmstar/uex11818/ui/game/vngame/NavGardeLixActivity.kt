/*
 * Runs a lottery betting screen built from fragments: top info, draw history, a bet page, a bottom
 * bet bar, a drawer menu, a game lobby overlay and two result displays. onCreate inflates the
 * binding, wires views and fragment callbacks, then initObservers subscribes to the view models.
 * Those flows pick which pair of fragments fills the bet-page and bottom containers, and which
 * result display appears. The result overlay (frgNavGardeLixResult) and betDiffResultView act as
 * gates: while either is visible, showBetResult and showBetResultFromData return early and
 * dispatchTouchEvent skips its keyboard and history handling. State shared across methods lives in
 * betPageViewModel fields and in GameConfigManager's lastGameCode and nowGameData.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.vngame

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import app.base2.AppBaseActivity
import app.tallanix.TallaNixFragment
import app.gardelix.bet.BetBottomFragment
import app.gardelix.bet.GardeLixBetPageFragment
import event.BetEvent as BetResultState
import delegate.LazyDelegate
import delegate.getValue
import coroutine.AppDispatchers
import ext.collectIn
import ext.commitFragment
import ext.observeKeyboardHeight
import app.viewmodel2.ViewModelFactory as BetPageViewModelFactory
import game.isSpecialResultGame
import gamedialog.GameCateDialog
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.gameconfig.GameLobbyFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.GardeLixConfigDetail
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GardeLixManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.ChatUnreadCountEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.custom_view.GameListView
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result.GameSolmeViaResultFragment
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result.ThailandBetResultDialog
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result.SolmeViaResultDialog
import quanelin.SolmeViaPageViewModel as GameSolmeViaPageViewModel
import app.viewmodel.AppViewModelFactory
import app.viewmodel.EventViewModel as GameBetViewModel
import app.viewmodel.BetViewModel as GameEvents
import app.viewmodel.LotteryViewModel as TopInfoViewModel
import org.sytavik.wbpalmstar.uex11818.databinding.ActivityNavGardeLixBinding
import org.sytavik.wbpalmstar.uex11818.ui.game.live.bet.BottomBetFragment
import org.sytavik.wbpalmstar.uex11818.ui.game.live.lottery.LotteryHistoryFragment
import org.sytavik.wbpalmstar.uex11818.ui.game.live.top_info.TopInfoFragment
import org.sytavik.wbpalmstar.uex11818.ui.game.vngame.fragment.simple.VietnamSimplePlayFragment
import app.livegame.LiveGameViewModel
import result.BetResultViewModel
import app.core.NavRoutes
import app.util.ClickTracker
import app.util.DimensionUtils
import util.dismissKeyboard
import util.navigateTo
import util.statusBarHeightOf

class NavGardeLixActivity : AppBaseActivity(),
    GameListView.InteractionListener {
    /**
     * Returned as-is by shouldInterceptBack, so whatever sets this flag decides how the base
     * activity treats Back.
     */
    var interceptBack: Boolean = false

    /**
     * Each view model is created on first access through LazyDelegate and scoped to this activity.
     * The first three use factories; liveGameViewModel uses the default provider.
     */
    val topInfoViewModel: TopInfoViewModel by AppViewModelFactory.getInstance().let { factory ->
        LazyDelegate { ViewModelProvider(this, factory)[TopInfoViewModel::class.java] }
    }
    private val gameBetViewModel: GameBetViewModel by AppViewModelFactory.getInstance().let { factory ->
        LazyDelegate { ViewModelProvider(this, factory)[GameBetViewModel::class.java] }
    }
    /**
     * Besides its flows, this view model holds the mutable fields that several methods here read
     * and write: lastUpdateTime, betRange, selectedBetType, selectedNumber, selectedPosition,
     * minBet and maxBet.
     */
    val betPageViewModel: GameSolmeViaPageViewModel by BetPageViewModelFactory().let { factory ->
        LazyDelegate { ViewModelProvider(this, factory)[GameSolmeViaPageViewModel::class.java] }
    }
    private val liveGameViewModel: LiveGameViewModel by LazyDelegate {
        ViewModelProvider(this)[LiveGameViewModel::class.java]
    }
    val binding: ActivityNavGardeLixBinding by LazyDelegate {
        ActivityNavGardeLixBinding.inflate(layoutInflater)
    }

    /**
     * Resolved once, on first access, from GameConfigManager.lastGameCode. A later change to
     * lastGameCode is not reflected here, while some methods below re-query GameConfigManager
     * directly.
     */
    private val currentGame : NavGameInfoOutput.Game? by lazy { GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode) }
    /**
     * shouldShowGuide reads "key_memory" from this private preferences file.
     */
    val resultPrefs by lazy {
        getSharedPreferences("GameSolmeViaResultFg", MODE_PRIVATE)
    }

    val statusBarHeight by lazy {
        statusBarHeightOf(this)
    }

    /**
     * A single lazily created instance that showLastLottery reuses for every special-result
     * display.
     */
    val betResultViewModel: BetResultViewModel by lazy { BetResultViewModel.newInstance() }

    /**
     * Called from onCreate and again on every refreshFlow emission, so each run re-sizes the
     * status-bar spacer and replaces the callbacks on both fragments rather than adding more.
     */
    private fun setupLayout() {
        val top = binding.viewStatusBar
        top.updateLayoutParams<ConstraintLayout.LayoutParams> {
            height = statusBarHeight
        }

        // canScrollVertically(-1) is true only when the scroll view is not at its top edge, so
        // fullScroll runs only when the view has been scrolled down.
        if (binding.scrollView.canScrollVertically(-1)) {
            binding.scrollView.fullScroll(33)
        }

        val historyFragment: LotteryHistoryFragment =
            binding.frgLotteryHistory.getFragment()
        val topInfoFragment: TopInfoFragment =
            binding.frgTopInfo.getFragment()
        // The two fragments are linked in both directions: history loading state is forwarded to
        // the top info, and a top-info toggle expands or collapses the history.
        historyFragment.loadingStateListener = { expanded ->
            topInfoFragment.onTopInfoToggled(expanded)
        }
        // While the history is expanded, page scrolling is turned off and the page is brought back
        // to its top, so the expanded panel is fully in view. Collapsing turns scrolling back on.
        topInfoFragment.onToggled = { expanded ->
            historyFragment.setExpanded(expanded)
            setLotteryScrollable(!expanded)
            if (expanded) {
                val scrollView = binding.scrollView
                if (scrollView.canScrollVertically(-1)) {
                    scrollView.scrollTo(0, 0)
                }
            }
        }
        // Tapping the play name opens the rule game list with its popup window disabled.
        topInfoFragment.onPlayNameClicked = {
            binding.vietnamRuleGameListView.setDisablePopUpWindow(true)
            binding.vietnamRuleGameListView.openGameList()
        }
    }
    /**
     * Keeps the outer scroll view and the history's nested scrolling in step. A
     * NullPointerException from the lookup or either call is printed and swallowed, which leaves
     * both scroll states as they were.
     */
    private fun setLotteryScrollable(scrollable: Boolean) {
        try {
            val historyFragment: LotteryHistoryFragment =
                binding.frgLotteryHistory.getFragment()
            binding.scrollView.setScrollable(scrollable)
            historyFragment.setNestedScrollingEnabled2(scrollable)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

   override  fun finishPage() {
        finish()
    }

    /**
     * Returns true until "key_memory" has been stored as true; an absent key counts as false, so a
     * fresh install shows the guide.
     */
    fun shouldShowGuide(): Boolean {
        return !resultPrefs.getBoolean("key_memory", false)
    }

    /**
     * Collapses the expanded history on a quick tap outside its on-screen bounds, timed through
     * betPageViewModel.lastUpdateTime. Example: DOWN at t=1000 stores 1000, and UP at 1300 gives
     * 300 < 500, so the history collapses. If a MOVE arrives at 1600 (600 > 500), the stored time
     * is reset to 0, and the later UP sees a huge gap, so nothing collapses.
     */
    fun handleTouchOutside(ev: MotionEvent) {
        val rect = Rect()
        binding.frgLotteryHistory.getGlobalVisibleRect(rect)
        val historyFragment =
            binding.frgLotteryHistory.getFragment<LotteryHistoryFragment>()

        // Raw screen coordinates are compared with the global visible rect, so touches inside the
        // history area never reach the when below.
        if (historyFragment.isExpanded && !rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
            when {
                ev.action == MotionEvent.ACTION_DOWN -> {
                    betPageViewModel.lastUpdateTime = System.currentTimeMillis()
                }

                ev.action == MotionEvent.ACTION_MOVE &&
                        System.currentTimeMillis() - betPageViewModel.lastUpdateTime > 500 -> {
                    betPageViewModel.lastUpdateTime = 0L
                }

                ev.action == MotionEvent.ACTION_UP &&
                        System.currentTimeMillis() - betPageViewModel.lastUpdateTime < 500 -> {
                    historyFragment.setExpanded(false)
                }
            }
        }
    }

    fun onBetResultClosed() {
        Log.d("NavGardeLixActivity", "onGameSolmeViaResultCloseViewEvent: ")
        binding.betDiffResultView.visibility = View.GONE
        binding.frgNavGardeLixResult.visibility = View.GONE
    }

     /**
      * Shows the result for one bet. Thai-category games get a ThailandBetResultDialog, and every
      * other game uses the inline result overlay. The same state is also emitted to
      * betPageViewModel, with its flag set to true when the guide is still due or autoClose is
      * requested.
      */
     fun showBetResult(
        mNeedReOpenGuideUi: Boolean,
        playId: Long?,
        turnNum: String,
        betArray: List<String>,
        resultType: SolmeViaResultDialog.ResultType,
        autoClose: Boolean
    ) {
        // Returns at once if the overlay is already up, so a second result cannot replace the one
        // on screen. betDiffResultView is hidden so only one result display shows at a time.
        if (binding.frgNavGardeLixResult.isVisible) return
        binding.betDiffResultView.visibility= View.GONE

        betPageViewModel.emitEvent(BetResultState(playId, turnNum, betArray, resultType,shouldShowGuide()||autoClose))
        // The game is looked up by id string. A null playId becomes the text "null" here, which
        // yields no game, so the call falls through to the non-Thai branch.
        val game = GameConfigManager.getPlayDataGameByGameId(playId.toString())
        if (game?.cateCode == "thai") {
             // Any earlier Thai dialog under the same tag is removed before a new one is shown, so
             // two never stack.
             supportFragmentManager.findFragmentByTag("GameThailandBetResultDialog")
                 ?.let {
                     supportFragmentManager.beginTransaction()
                         .remove(it)
                         .commit()
                 }
                 ThailandBetResultDialog.newInstance(playId, turnNum).apply {
                 setResultType(resultType)
                 setBetList(betArray)
            }.show( supportFragmentManager,"GameThailandBetResultDialog")
        }else {
            // The overlay appears only when the guide is still due or autoClose was asked for.
            // Otherwise only the emitted event carries the result.
            if(shouldShowGuide()||autoClose) {
                // VISIBLE, so the guards here and in dispatchTouchEvent treat the overlay as shown.
                binding.frgNavGardeLixResult.visibility = View.VISIBLE
                val result =
                     binding.frgNavGardeLixResult.getFragment<Fragment>() as? GameSolmeViaResultFragment
                result?.setupRecyclerView(false)
            }
        }
        if (mNeedReOpenGuideUi) {
            // Auto-hide the result overlay after a short delay
            lifecycleScope.launch(AppDispatchers.main()) {
                delay(4500)
                if (binding.frgNavGardeLixResult.isVisible) {
                    binding.frgNavGardeLixResult.visibility = View.GONE
                }
                // The Thai dialog is removed by tag after the same 4500 ms delay. The coroutine
                // belongs to lifecycleScope, so the delayed hide is dropped if the activity is
                // destroyed first.
                supportFragmentManager.findFragmentByTag("GameThailandBetResultDialog")
                    ?.let {
                        supportFragmentManager.beginTransaction()
                            .remove(it)
                            .commit()
                    }
            }
        }
    }


    /**
     * Posts GameMenuRefreshEvent before opening, so subscribers can refresh the menu as it slides
     * in. Closing posts nothing. Exceptions are printed and ignored.
     */
    fun toggleGameMenu() {
        try {
            if (binding.drawerLayout.isDrawerOpen(binding.layoutMenu)) {
                binding.drawerLayout.closeDrawers()
            } else {
                EventBus.getDefault()
                    .post(GameMenuRefreshEvent())
                binding.drawerLayout.openDrawer(binding.layoutMenu)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Picks the first playable sub play of the first configured category and stores it through
     * GameConfigManager.setNowGameData. Quotas are filtered to the current game code. A category
     * or sub play counts only when some quota's plays text contains its name code.
     */
    fun refreshPlayQuotas() {
        val quotaList = PlayManager.mOddsAndQuotaData?.playQuotaComList
            ?.filter { safePQ ->
                safePQ.gameCode == GameConfigManager.lastGameCode
            }
        val configList = GameConfigManager.getGardeLixConfigDetail(currentGame?.cateCode)

            // subPlayList is built for every category that has a quota, but it is used only when
            // configIndex is 0. If the first category has no quota, setNowGameData is not called
            // at all.
            configList?.forEachIndexed { configIndex, config ->

                val quota = quotaList?.firstOrNull { quotaItem ->
                    quotaItem.plays?.contains(config.cateNameCode.toString()) == true
                }

                if (quota != null) {

                    val subPlayList = mutableListOf<GardeLixConfigDetail.SubPlayInfo>()

                    // A sub play with a matching quota is kept when PlayManager has odds for it.
                    config.subPlayInfoArray?.forEach { subPlay ->

                        val quotaSub = quotaList?.firstOrNull { item ->
                            item.plays?.contains(subPlay.subPlayNameCode.toString()) == true
                        }

                        if (quotaSub != null) {

                            val oddData = PlayManager.getOddDataByGameName(
                                GameConfigManager.lastGameCode,
                                config.cateNameCode,
                                subPlay.subPlayNameCode
                            )

                            if (oddData != null) {
                                subPlayList.add(subPlay)
                            }

                            // For the GDL2STGT and GDL2S categories, a sub play with a matching
                            // quota is also added when no odds were found.
                            if(config.cateNameCode=="GDL2STGT"||config.cateNameCode=="GDL2S"){
                                subPlayList.add(subPlay)
                            }
                        }
                    }
                    // configList.firstOrNull() is the same entry as config here. The stored pair
                    // is that category's name code and its first kept sub play, or null when none
                    // was kept.
                    if (configIndex == 0) {
                        GameConfigManager.setNowGameData(
                            configList.firstOrNull()?.cateNameCode,
                            subPlayList.firstOrNull()
                        )
                    }
                }

        }
    }

    fun setupRuleList() {
        try {
            binding.vietnamRuleGameListView.setInteractionListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For a special-result game showing a GAME_RESULT, the totals and data go to the reusable
     * betResultViewModel. Otherwise the inline betDiffResultView shows the game name and data.
     */
    fun showLastLottery(s: String?,data:  LastLotteryOutputData?,resultType: SolmeViaResultDialog.ResultType,mTotalBetMoneyText:String,mWinnableMoneyText:String) {
        // currentGame?.gameId.toString() gives "null" when there is no current game, and that text
        // goes through isSpecialResultGame like any other id.
        if (currentGame?.gameId.toString().isSpecialResultGame() && (resultType== SolmeViaResultDialog.ResultType.GAME_RESULT)) {
            betResultViewModel.setResultData(BetResultViewModel.ResultData(mTotalBetMoneyText,mWinnableMoneyText,data))
            betResultViewModel.show(supportFragmentManager, BetResultViewModel.Companion.javaClass.name)
        }
        else {
            // If the inline view is already visible, the call is ignored and the result shown is
            // not updated to the new data.
            if(binding.betDiffResultView.visibility!=View.VISIBLE){
                binding.betDiffResultView.visibility = View.VISIBLE
                binding.betDiffResultView.setResult(s,data)
            }
        }
    }

    /**
     * The dialog is given the current game name. Picking a game only dismisses the dialog, and it
     * is shown with an empty tag.
     */
    fun showCateDialog() {
        val nameCode = currentGame?.name.orEmpty()
        GameCateDialog().apply {
            setGameName(nameCode)
            setOnGameSelectedListener {
                dismiss()
            }
            show(supportFragmentManager, "")
        }
    }

    /**
     * setNewBadge runs in the top-info fragment's own lifecycleScope, so it stops if that
     * fragment's lifecycle ends.
     */
    fun updateTopInfo(result: Boolean){
        val topInfoFragment =
            binding.frgTopInfo.getFragment<TopInfoFragment>()
        topInfoFragment.lifecycleScope.launch {
            topInfoFragment.setNewBadge(result)
        }
    }

    /**
     * Puts VietnamSimplePlayFragment and BottomBetFragment into the two bet containers and sets
     * the top-info badge to true. showResultFragmentsNow is the counterpart: it installs the
     * GardeLix fragments and sets the badge to false.
     */
    fun showBetFragmentsNow() {
        updateTopInfo(true)
        val pageId = binding.containerBetPage.id
        val pageTag = VietnamSimplePlayFragment::class.java.simpleName
        // Fragments are built by reflection through their public no-argument constructor, and
        // getConstructor throws NoSuchMethodException if there is none. replace drops whatever
        // fragment the container held before.
        val pageFragment: Fragment = VietnamSimplePlayFragment::class.java.getConstructor().newInstance().apply {
            arguments = null
        }
        supportFragmentManager.commitFragment(pageFragment, pageTag, false, null) {
            replace(pageId, pageFragment, pageTag)
        }

        val bottomId = binding.containerBottomBet.id
        val bottomTag = BottomBetFragment::class.java.simpleName
        val bottomFragment: Fragment = BottomBetFragment::class.java.getConstructor().newInstance().apply {
            arguments = null
        }
        supportFragmentManager.commitFragment(bottomFragment, bottomTag, false, null) {
            replace(bottomId, bottomFragment, bottomTag)
        }
    }
    fun showResultFragmentsNow() {
        updateTopInfo(false)

        val pageId = binding.containerBetPage.id
        val pageTag = GardeLixBetPageFragment::class.java.simpleName
        val pageFragment: Fragment = GardeLixBetPageFragment::class.java.getConstructor().newInstance().apply {
            arguments = null
        }
        supportFragmentManager.commitFragment(pageFragment, pageTag, false, null) {
            replace(pageId, pageFragment, pageTag)
        }

        val bottomId = binding.containerBottomBet.id
        val bottomTag = BetBottomFragment::class.java.simpleName
        val bottomFragment: Fragment = BetBottomFragment::class.java.getConstructor().newInstance().apply {
            arguments = null
        }
        supportFragmentManager.commitFragment(bottomFragment, bottomTag, false, null) {
            replace(bottomId, bottomFragment, bottomTag)
        }
    }

    /**
     * Copies each element as a string, in order; an empty array gives an empty list. JSONException
     * from a bad element propagates to the caller.
     */
    @Throws(JSONException::class)
    fun parseStringArray(array: JSONArray): List<String> {
        val list = mutableListOf<String>()

        for (i in 0 until array.length()) {
            list.add(array.getString(i))
        }

        return list
    }

    /**
     * Extra handling runs only while neither result display is visible. Once either one is up,
     * touches go straight to the normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (!binding.frgNavGardeLixResult.isVisible && !binding.betDiffResultView.isVisible) {
            // On a press outside the focused EditText, the keyboard is hidden and gameBetViewModel
            // is signalled. Presses inside the field keep the keyboard.
            if(ev.action == MotionEvent.ACTION_DOWN){
                val view = currentFocus
                if (view!=null && view is EditText) {
                    val outRect = Rect()
                    view.getGlobalVisibleRect(outRect)
                    if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                        hideKeyboard(this)
                        gameBetViewModel.emitSignal()
                    }
                }
            }

            // Runs for every action, not just DOWN, because the tap timing needs the DOWN, MOVE
            // and UP events.
            handleTouchOutside(ev)
            return super.dispatchTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }
    /**
     * Builds a GAME_RESULT state from a draw record and emits it. The visibility and auto-hide
     * rules match showBetResult, but the flag here is shouldShowGuide() alone, and the game id
     * comes from currentGame.
     */
    fun showBetResultFromData(data: LastLotteryOutputData,
                              autoShow: Boolean) {
        Log.d("NavGardeLixActivity", "betResultEvent: 1")

        if (binding.frgNavGardeLixResult.isVisible) return
        Log.d("NavGardeLixActivity", "betResultEvent: 2")
        binding.betDiffResultView.visibility = View.GONE

        val rawDetail = data.detail
        // data.detail must be JSON array text. Otherwise the JSONArray constructor throws
        // JSONException, which is not caught here and leaves this method before anything is
        // emitted.
        val resultArray = parseStringArray(JSONArray(rawDetail))

        betPageViewModel.emitEvent(
            BetResultState(
                currentGame?.gameId,
                data.turnNum.orEmpty(),
                resultArray,
                SolmeViaResultDialog.ResultType.GAME_RESULT,
                shouldShowGuide()
            )
        )

        if(shouldShowGuide()) {
            binding.frgNavGardeLixResult.visibility = View.VISIBLE
        }


            // initObservers passes false, so draws from lotteryStateFlow never start this 4500 ms
            // auto-hide.
            if(autoShow){
                lifecycleScope.launch(AppDispatchers.main()) {
                    delay(4500)
                    if (binding.frgNavGardeLixResult.isVisible) {
                        binding.frgNavGardeLixResult.visibility = View.GONE
                    }
                    supportFragmentManager.findFragmentByTag("GameThailandBetResultDialog")
                        ?.let {
                            supportFragmentManager.beginTransaction()
                                .remove(it)
                                .commit()
                        }
                }
            }
    }

    /**
     * Flips the lobby container, then either shows the lobby fragment or pops it. Both paths end
     * by re-enabling top-info expansion and closing the lottery history.
     */
    override fun toggleGameLobby() {
        dismissKeyboard()
        binding.gameLobbyFragment.let {
            it.visibility = if (it.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        // Each time the lobby opens, both listeners are set again on the fragment that is shown.
        // Its toggle listener calls back into this method, which closes the lobby.
        if (binding.gameLobbyFragment.visibility == View.VISIBLE) {
            binding.vietnamRuleGameListView.onLobbyOpened()
            val lobbyId = binding.gameLobbyFragment.id
            val lobbyTag = GameLobbyFragment::class.simpleName ?: ""
            val fragmentManager = supportFragmentManager
            val existing = fragmentManager.findFragmentByTag(lobbyTag) as? GameLobbyFragment
            val lobbyFragment: GameLobbyFragment
            // A lobby fragment already held by the manager is shown again rather than a second one
            // being added under the same tag.
            if (existing != null) {
                existing.arguments = null
                fragmentManager.commitFragment(existing, lobbyTag, true, null) {
                    show(existing)
                }
                lobbyFragment = existing
            } else {
                val created = GameLobbyFragment::class.java.getConstructor().newInstance().apply {
                    arguments = null
                }
                fragmentManager.commitFragment(created, lobbyTag, true, null) {
                    add(lobbyId, created, lobbyTag)
                }
                lobbyFragment = created
            }
            lobbyFragment.setOnToggleListener {
                toggleGameLobby()
            }
            // Dismissing from inside the lobby hides the container directly and tells the game
            // list the lobby closed.
            lobbyFragment.setOnDismissListener {
                binding.gameLobbyFragment.visibility = View.GONE
                binding.vietnamRuleGameListView.onLobbyClosed()
            }
        } else {
            val fragmentManager = supportFragmentManager
            val fragment = fragmentManager.findFragmentByTag(GameLobbyFragment::class.simpleName)
            // The pop happens only when the lobby fragment exists and is visible. It pops
            // back-stack entries down to and including the one named after GameLobbyFragment.
            if (fragment != null && fragment.isVisible) {
                binding.vietnamRuleGameListView.onLobbyClosed()
                fragmentManager.popBackStack(
                    GameLobbyFragment::class.simpleName ?: "",
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            }
        }
        val topInfoFragment = binding.frgTopInfo.getFragment<TopInfoFragment>()
        topInfoFragment.setExpandEnabled(true)
        topInfoFragment.closeLotteryHistory()
    }

    /**
     * setContentView must run before the setup calls, all of which reach views or fragments
     * through the binding. initObservers runs after the views are wired, because its collectors
     * use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        setupLayout()
        setupLobbyFragment()
        setupViews()
        setupRuleList()
        bindClickListeners()
        initObservers()
        setupResultFragment()
        refreshPlayQuotas()
        liveGameViewModel.refreshGameState()
        // Shifts content up by the reported value. Example: 800 sets both translations to -800f,
        // and 0 puts them back. The scroll content moves only when the scroll view is shorter than
        // layoutContent, while the bottom bet container always moves.
        observeKeyboardHeight {
            if (binding.scrollView.height < binding.layoutContent.height)
                binding.layoutScrollContent.translationY = -(it).toFloat()

            binding.containerBottomBet.translationY = -(it).toFloat()
        }
        // withStarted defers starting the top-info loading and setting the game name until the
        // lifecycle reaches STARTED.
        lifecycleScope.launch(AppDispatchers.main()) {
            lifecycle.withStarted {
                binding.frgTopInfo.getFragment<TopInfoFragment>()
                    .startLoading()

                binding.vietnamRuleGameListView.setGameName(currentGame?.name.orEmpty())
            }
        }
    }

    /**
     * Runs on the main thread as EventBus delivers it. A count of 0 hides the dot, and any other
     * count shows it, unless features are hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatUnreadCountEvent) {
        if (AppConfigManager.isFeaturesHiding) return
        binding.viewUnreadDot.visibility =
            if (event.counts == 0) View.GONE else View.VISIBLE
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        liveGameViewModel.refreshGameState()
    }

    /**
     * Every resume hides the result overlay, so a result left open does not survive a trip away.
     */
    override fun onResume() {
        super.onResume()
        binding.frgNavGardeLixResult.visibility = View.GONE
        val gameListView = binding.vietnamRuleGameListView
        // The game name is set at once if the list view has a finished layout. Otherwise it waits
        // for the next layout pass.
        if (gameListView.isLaidOut && !gameListView.isLayoutRequested) {
            lifecycleScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    binding.vietnamRuleGameListView.setGameName(currentGame?.name.orEmpty())
                }
            }

        } else {
            gameListView.addOnLayoutChangeListener(object :
                View.OnLayoutChangeListener {
                override  fun onLayoutChange(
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
                    // The listener removes itself first, so the name is set only once per resume.
                    v.removeOnLayoutChangeListener(this)
                    lifecycleScope.launch(Dispatchers.IO) {
                        withContext(Dispatchers.Main) {
                            binding.vietnamRuleGameListView.setGameName(currentGame?.name.orEmpty())
                        }
                    }
                }
            })
        }
        // This overrides the dot set in setupViews with ChatManager's flag; a null flag counts as
        // no unread messages.
        if (AppConfigManager.isFeaturesHiding) return
        binding.viewUnreadDot.visibility =
            if (ChatManager.hasUnreadMessage == true) View.VISIBLE else View.GONE
    }

    fun bindClickListeners() {
        binding.betDiffResultView.setOnClickListener {
            binding.betDiffResultView.visibility = View.GONE
        }
        // Tapping the overlay hides it. For special-result games, the result fragment is also told
        // to dismiss its result.
        binding.frgNavGardeLixResult.setOnClickListener {
            binding.frgNavGardeLixResult.visibility = View.GONE

            if (currentGame?.gameId.toString().isSpecialResultGame()) {
                val resultFragment =
                    binding.frgNavGardeLixResult.getFragment<Fragment>() as? GameSolmeViaResultFragment
                resultFragment?.dismissResult()
            }
        }
    }

    /**
     * The overlay fragment's close callback hides both result displays through onBetResultClosed.
     * Its expand toggle is passed to topInfoViewModel.
     */
    private fun setupResultFragment() {
        val resultFragment =
            binding.frgNavGardeLixResult.getFragment<GameSolmeViaResultFragment>()
        resultFragment.setOnCloseListener {
            onBetResultClosed()
        }
        resultFragment.callback = { expanded ->
            onResultToggled(expanded)
        }
    }
    override fun shouldInterceptBack(): Boolean {
        return interceptBack
    }

     /**
      * Clears GardeLixManager before leaving for the game lobby page.
      */
     override fun onBackHome() {
        GardeLixManager.clearAll()
        navigateTo(NavPage.Others.GameLobby)
    }

    /**
     * Each collectIn ties a collector to this activity. These collectors are the main way the view
     * models change the screen.
     */
    fun initObservers() {
        topInfoViewModel.betResultEventFlow().collectIn(this) { event ->
            showBetResult(
                event.needReOpenGuideUi,
                event.playId,
                event.turnNum,
                event.betArray,
                event.resultType,
                event.autoClose
            )
        }
        // minBet and maxBet are passed as the total-bet and winnable texts, in that order.
        topInfoViewModel.betResultEntityFlow().collectIn(this) {
            Log.d("NavGardeLixActivity", "initObserve: gameSolmeViaResultEntity")
            showLastLottery(
                it.gameName,
                it.output,
                it.resultType,
                betPageViewModel.minBet,
                betPageViewModel.maxBet
            )
        }
        // Only Result states are handled. The draw is rebuilt as LastLotteryOutputData even when
        // state.data is null, in which case every field is null.
        topInfoViewModel.lotteryStateFlow().collectIn(this) { state ->
            if (state is TopInfoViewModel.LotteryState.Result) {
                val data = state.data
                // num1..num6 are the draw's first six numbers (openNum, already cut to the count
                // asked for); past a shorter draw's end they stay null.
                val numbers = data?.openNum?.split(',')
                // Pieces are not trimmed before toIntOrNull. Example: "3,15,22" gives 3, 15 and 22
                // with num4..num6 null, while "3, 15" gives num2 null because " 15" is not a plain
                // number.
                val lottery = LastLotteryOutputData(
                    id = data?.id,
                    turnNum = data?.turnNum,
                    openNum = data?.openNum,
                    detail = data?.detail,
                    openTime = data?.openTime,
                    gameId = data?.gameId,
                    status = data?.status,
                    remark = data?.remark,
                    num1 = numbers?.getOrNull(0)?.toIntOrNull(),
                    num2 = numbers?.getOrNull(1)?.toIntOrNull(),
                    num3 = numbers?.getOrNull(2)?.toIntOrNull(),
                    num4 = numbers?.getOrNull(3)?.toIntOrNull(),
                    num5 = numbers?.getOrNull(4)?.toIntOrNull(),
                    num6 = numbers?.getOrNull(5)?.toIntOrNull()
                )
                val gameDataByCode = GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)
                if (gameDataByCode != null) {
                    val gameId = gameDataByCode.gameId
                    // A game whose id is 160 shows the draw through showLastLottery. Any other
                    // game, or no game data, goes to showBetResultFromData.
                    if (gameId != null && gameId.toInt() == 160) {
                        showLastLottery(
                            currentGame?.name,
                            lottery,
                            SolmeViaResultDialog.ResultType.GAME_RESULT,
                            betPageViewModel.minBet,
                            betPageViewModel.maxBet
                        )
                    } else {
                        showBetResultFromData(lottery, false)
                    }
                } else {
                    showBetResultFromData(lottery, false)
                }
            }
        }
        // The loading flag is used directly as the scrollable state of the page and history.
        betPageViewModel.loadingFlag.collectIn(this) { scrollable ->
            setLotteryScrollable(scrollable)
        }
        // On refresh, the bet selection is rebuilt from GameConfigManager.nowGameData, the layout
        // is set up again, the last draw is reloaded, and the result-mode fragments are installed
        // if they are not there yet.
        betPageViewModel.refreshFlow.collectIn(this) {
            GardeLixManager.clearAll()
            // betRange is the stored pair; its first part is the category and its second the sub
            // play that drives the selected number and position.
            betPageViewModel.betRange = GameConfigManager.nowGameData
            betPageViewModel.selectedBetType = betPageViewModel.betRange?.first
            betPageViewModel.selectedNumber = betPageViewModel.betRange?.second?.subPlayNameCode
            betPageViewModel.selectedPosition = betPageViewModel.betRange?.second?.subPlayNameForDisplay
            betPageViewModel.emitMix()
            setupLayout()
            val topInfoFragment = binding.frgTopInfo.getFragment<TopInfoFragment>()
            topInfoFragment.getGameName(betPageViewModel.selectedPosition.orEmpty())
            val subPlayNameCode = GameConfigManager.nowGameData.second?.subPlayNameCode.orEmpty()
            // Two digits unless the current sub play defines its own count
            val digits = GameConfigManager.nowGameData.second?.digits?.toInt()
                ?.takeIf { it != 0 } ?: 2
            // Example: a sub play with digits 0 or null asks for 2 digits. The last argument is 5
            // for the vncp27 category and 6 otherwise.
            topInfoViewModel.loadLastLottery(
                subPlayNameCode,
                digits,
                if (currentGame?.cateCode == "vncp27") 5 else 6
            )
            // runCatching treats a failed lookup as not showing the page, so the fragments are
            // swapped in that case too.
            val isBetPage = runCatching {
                binding.containerBetPage.getFragment<Fragment>() is GardeLixBetPageFragment
            }.getOrDefault(false)
            if (isBetPage) return@collectIn
            showResultFragmentsNow()
        }
        // Only Show commands change anything, setting the game-rule container's visibility.
        liveGameViewModel.showFlow.collectIn(this) { state ->
            if (state is GameEvents.Command.Show) {
                binding.containerGameRule.visibility = if (state.isShow) View.VISIBLE else View.GONE
            }
        }
        // A new play category resets the header and last draw, clears betRange, and switches to
        // the bet-mode fragments unless they are already installed.
        liveGameViewModel.playCateFlow.collectIn(this) {
            val topInfoFragment = binding.frgTopInfo.getFragment<TopInfoFragment>()
            topInfoFragment.getGameName(liveGameViewModel.currentPlayCate?.name.orEmpty())
            val uniqueId = liveGameViewModel.currentPlayCate?.uniqueId.orEmpty()
            val gameDataByCode = GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)
            // The category's uniqueId is sent with a digit count of 0, and the same 5-or-6 rule
            // applies by category code.
            topInfoViewModel.loadLastLottery(
                uniqueId,
                0,
                if (gameDataByCode?.cateCode == "vncp27") 5 else 6
            )
            betPageViewModel.betRange = null
            val isSimplePage = runCatching {
                binding.containerBetPage.getFragment<Fragment>() is VietnamSimplePlayFragment
            }.getOrDefault(false)
            if (isSimplePage) return@collectIn
            showBetFragmentsNow()
        }
        // New odds bring the page back to its top.
        liveGameViewModel.oddsFlow.collectIn(this) {
            binding.scrollView.scrollTo(0, 0)
        }
        // Shows or hides the hot-cold rule container to match the emitted flag.
        betPageViewModel.enabledFlow.collectIn(this) { visible ->
            binding.containerPlayHotColdRule.visibility = if (visible) View.VISIBLE else View.GONE
        }
        // An event already marked loadingCate is skipped. Otherwise both loading flags are set on
        // the event object itself, so a repeat emission of the same object is ignored.
        liveGameViewModel.cateStateFlow.collectIn(this) { event ->
            if (event != null && event.loadingCate) return@collectIn
            event?.loadingCate = true
            event?.loadingPlay = true
            // With a current play category and play, the bet-mode fragments are shown. Otherwise
            // betRange is reset from nowGameData and betPageViewModel is asked to refresh.
            if (liveGameViewModel.currentPlayCate != null
                && liveGameViewModel.currentPlayCate != null
                && liveGameViewModel.currentPlay != null
            ) {
                showBetFragmentsNow()
                val topInfoFragment = binding.frgTopInfo.getFragment<TopInfoFragment>()
                topInfoFragment.getGameName(liveGameViewModel.currentPlayCate?.name.orEmpty())
            } else {
                betPageViewModel.betRange = GameConfigManager.nowGameData
                betPageViewModel.emitRefresh()
            }
        }
    }

    /**
     * The back button goes home through onBackHome, and the menu button toggles the drawer.
     */
    private fun setupViews() {
        binding.btnBack.setOnClickListener {
            navigateHome(it)
        }
        // The chat button appears only when chat is open in AppConfigManager. Opening chat also
        // closes the lobby if it is showing.
        binding.ivChat.apply {
            visibility = if (AppConfigManager.isChatOpen) View.VISIBLE else View.GONE
            setOnClickListener {
                startActivity(
                    Intent(
                        context,
                        NavRoutes.chatActivityClass()
                    )
                )
                if (binding.gameLobbyFragment.isVisible) {
                    toggleGameLobby()
                }
            }
        }
        // The dot is shown here whenever features are not hidden, and onResume then sets it from
        // the actual unread state.
        binding.viewUnreadDot.visibility = if (!AppConfigManager.isFeaturesHiding) View.VISIBLE else View.GONE
        binding.btnMenu.setOnClickListener {
            onMenuClicked(it)
        }
    }

    private fun onResultToggled(expanded: Boolean) {
        topInfoViewModel.setResultExpanded(expanded)
    }

    /**
     * Places the TallaNixFragment in the drawer's menu container and widens the drawer to the full
     * screen width. Any exception is printed and ends the setup at that point.
     */
    private fun setupLobbyFragment() {
        try {

            val fragmentId = R.id.menu

            val fragmentTag = TallaNixFragment::class.java.simpleName

            val fragmentManager = supportFragmentManager

            // A TallaNixFragment restored after recreation is found by tag and shown again instead
            // of a duplicate being added.
            val existing = fragmentManager.findFragmentByTag(fragmentTag) as? TallaNixFragment

            val leftMenuFragment: TallaNixFragment

            if (existing != null) {

                fragmentManager.commitFragment(existing, fragmentTag, false, null) {
                    show(existing)
                }
                leftMenuFragment = existing

            } else {

                val created = TallaNixFragment.newInstance(true, true)

                fragmentManager.commitFragment(created, fragmentTag, false, null) {
                    add(fragmentId, created, fragmentTag)
                }
                leftMenuFragment = created
            }

            // A left click inside the menu closes the drawer.
            leftMenuFragment.setLeftClickListener {
                binding.drawerLayout.closeDrawers()
            }
            binding.drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {})
            binding.layoutMenu.layoutParams.width =
                DimensionUtils.getScreenWidth()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both click handlers record the view with ClickTracker before acting.
     */
    private fun navigateHome(view: View) {
        ClickTracker.track(view)
        onBackHome()
    }
    private fun onMenuClicked(view: View) {
        ClickTracker.track(view)
        dismissKeyboard()
        toggleGameMenu()
    }

    /**
     * cutoffMillis is computed on first use from a Calendar in the default time zone, then kept
     * for the life of the process. From the JVM its getter is named cutoffMillisValue.
     */
    companion object {
        @get:JvmName("cutoffMillisValue")
        private val cutoffMillis: Long by lazy {
            Calendar.getInstance().apply {
                set(2026, Calendar.MAY, 16, 0, 0, 0)
            }.timeInMillis
        }

        /**
         * The public way to read the cached value, since the property itself is private.
         */
        fun getCutoffMillis(): Long = cutoffMillis
    }

}
