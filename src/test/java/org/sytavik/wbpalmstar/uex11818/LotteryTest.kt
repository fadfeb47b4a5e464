package org.sytavik.wbpalmstar.uex11818

import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import android.app.Activity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.constants.IntConstants
import app.coroutine.md5
import app.gardelix.bet.BetBottomFragment
import app.gardelix.bet.GameSolmeViaNumberFragment
import app.gardelix.bet.GardeLixBetPageFragment
import gamerule.SingleGameRuleDialog
import lordarix.SolmeViaDialog
import org.sytavik.wbpalmstar.uex11818.ui.game.live.lottery.LotteryHistoryFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import org.sytavik.wbpalmstar.uex11818.ui.game.vngame.NavGardeLixActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._chase_number.GameSolmeViaChaseNumberActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._chase_number.PlusMinusLayout
import server.Catalog
import server.State
import start.AppRun
import start.logInFromTheHomeBar
import start.logOut
import start.tapText
import start.shownTexts
import start.tapSideMenu
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.NavFunnyGameActivity
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.BaseMainActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.bet_result.GameVietnamLotteryResultActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.BetResultViewHolder
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.view.GameBetResultListView
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData
import start.confirmDialog
import start.texts
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.not_settle_up_yet.GameUnsettleUpActivity

/** Lottery betting: a lottery game opened from the home page, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class LotteryTest {

    @After
    fun tearDown() = logOut()

    /**
     * From the start ([main] reached), the home page's row of today's lotteries swiped to [game] and its tile
     * tapped.
     */
    private fun AppRun.tapOnTheHomePage(main: Activity, game: String) {
        val row = { shown.findViewById<RecyclerView>(R.id.rvLottery) }
        follow(60_000) { it is MainActivity && (row()?.adapter?.itemCount ?: 0) >= Catalog.games.size }
        // Scrolled again on each look: the row may be refilled (and back at its start) as the lists come in. The main
        // looper's clock moves on between looks, so that its delayed tasks (a layout pass) run as on a device.
        follow(30_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); row().scrollToPosition(Catalog.games.indexOfFirst { g -> g.name == game }); game in shownTexts(row()) }
        // Said with the row's state: a full run once scrolled here for 30 s with every item in the row (cause not found).
        check(game in shownTexts(row())) { "\"$game\" is not shown: row shown ${row().isShown}, layout requested ${row().isLayoutRequested}, ${row().adapter?.itemCount} items, texts ${texts(row())}" }
        tapText(row(), game)
    }

    /** The lottery [game] opened from the home page's row ([tapOnTheHomePage]); the game screen. */
    private fun AppRun.openFromTheHomePage(main: Activity, game: String): NavGardeLixActivity {
        tapOnTheHomePage(main, game)
        return follow { it is NavGardeLixActivity } as NavGardeLixActivity
    }

    private fun NavGardeLixActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * A new player [user] with [money] deposited, logged in from the home bar, on North lottery's screen with that
     * balance: the account, the game screen and the main screen under it.
     */
    private fun AppRun.openAsANewPlayer(user: String, money: Double): Triple<server.Account, NavGardeLixActivity, Activity> {
        val account = server.state.register(user, "secret1".md5())
        server.state.post(account, money, State.BILL_DEPOSIT, "Deposit")
        val main = logInFromTheHomeBar(user)
        val game = openFromTheHomePage(main, "North lottery")
        // The game screen loads the balance as it opens; the bet bar checks a stake against it, and an earlier
        // run's balance stays until then.
        follow { UserDataManager.getMoney() == money }
        return Triple(account, game, main)
    }

    /** The bet bar's [button] tapped on [game]. */
    private fun tapBetBar(game: NavGardeLixActivity, button: (BetBottomFragment) -> android.view.View) =
        button(game.supportFragmentManager.fragments.filterIsInstance<BetBottomFragment>().first()).performClick()

    @Test
    fun aLotteryGameOpensFromTheHomePageWithItsTurnCountdownAndLastDraw() = AppRun().use { app ->
        val game = app.openFromTheHomePage(app.launch { it is MainActivity }, "North lottery")
        // The stand-in's turns last a minute, named by it; betting closes 5 s before its end.
        val turns = { setOf(Catalog.turnOf(System.currentTimeMillis()), Catalog.turnOf(System.currentTimeMillis() - Catalog.TURN_MS)) }
        app.follow { game.text(R.id.tv_now_turn) in turns() && game.text(R.id.tv_second).isNotEmpty() }

        val turn = game.text(R.id.tv_now_turn)
        assertTrue(turn, turn in turns())
        assertEquals("00", game.text(R.id.tv_minute))
        assertTrue(game.text(R.id.tv_second), game.text(R.id.tv_second).toInt() in 0..55)
        app.follow(10_000) { app.showsTheLastDraw(game) }
        assertTrue(shownTexts(game.window.decorView).toString(), app.showsTheLastDraw(game))
    }

    /** Whether North lottery's screen [game] shows its last draw (the turn before the one shown) with the stand-in's numbers. */
    private fun AppRun.showsTheLastDraw(game: NavGardeLixActivity): Boolean {
        val turn = game.text(R.id.tv_now_turn).ifEmpty { return false }
        val numbers = Catalog.draw(server.state, "5", Catalog.turnOf(Catalog.turnStart(turn) - Catalog.TURN_MS)).map { it.toString() }
        return java.util.Collections.indexOfSubList(shownTexts(game.window.decorView), numbers) >= 0
    }

    /** On the game screen, 1 picked at position 1 and 2 at position 2 (one bet "1|2"). */
    private fun AppRun.pickOneAndTwo(game: NavGardeLixActivity) {
        // The plays' limits come with the odds file; a pick made before it arrives stakes the default stroke.
        follow { PlayManager.mOddsAndQuotaData.playQuotaComList?.any { it.gameCode == "vnmb" } == true }
        val board = {
            game.supportFragmentManager.fragments.filterIsInstance<GardeLixBetPageFragment>().firstOrNull()
                ?.childFragmentManager?.fragments?.filterIsInstance<GameSolmeViaNumberFragment>()?.firstOrNull()?.view as? LinearLayout
        }
        // Picked once the last draw shows in the top bar and the draw result is up over the page (as on a fresh
        // install): the result comes with the play's own last-draw answer, apart from the top bar's, and clears the
        // board as a new draw does; while it shows, a later one is not put up. A pick made before it was lost.
        val result = { game.binding.frgNavGardeLixResult }
        follow { board()?.childCount == 4 && showsTheLastDraw(game) && result().visibility == android.view.View.VISIBLE }
        ((board()!!.getChildAt(1) as ViewGroup).getChildAt(1)).performClick()
        ((board()!!.getChildAt(3) as ViewGroup).getChildAt(2)).performClick()
        follow(10_000) { game.betPageViewModel.stakeAmount > 0 }
    }

    /** The bet "1|2" picked ([pickOneAndTwo]), then confirmed. */
    private fun AppRun.betOneAndTwo(game: NavGardeLixActivity) {
        pickOneAndTwo(game)
        tapBetBar(game) { it.bindingView.btnBet }
        val sheet = { game.supportFragmentManager.fragments.filterIsInstance<SolmeViaDialog>().firstOrNull() }
        follow(10_000) { sheet()?.view != null }
        sheet()!!.binding.btnConfirm.performClick()
    }

    @Test
    fun aNumberBetReachesTheStandInAndTakesItsStake() = AppRun().use { app ->
        val (account, game) = app.openAsANewPlayer("lotto01", 500.0)

        app.betOneAndTwo(game)
        app.follow { app.server.state.bets.any { it.userId == account.userId } }

        val bet = app.server.state.bets.single { it.userId == account.userId }
        assertEquals(listOf("5", "1|2"), listOf(bet.gameId, bet.betInfo))
        assertTrue(bet.money > 0)
        assertEquals(500.0 - bet.money, account.balance, 0.001)
        // The sheet closes with the success toast.
        val toast = { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(IntConstants.iconToastText)?.text?.toString() }
        app.follow(10_000) { toast() != null }
        assertEquals(game.getString(R.string.back_not_support), toast())
    }

    @Test
    fun aMultiplierEditedDownToZerosGoesBackToOneAndKeepsTheStake() = AppRun().use { app ->
        val (_, game) = app.openAsANewPlayer("lotto10", 500.0)
        app.pickOneAndTwo(game)
        val bar = game.supportFragmentManager.fragments.filterIsInstance<BetBottomFragment>().first()
        val stake = game.betPageViewModel.stakeAmount

        bar.bindingView.etMultiply.setText("100")
        assertEquals(stake * 100, game.betPageViewModel.stakeAmount, 0.001)
        // The 1 of "100" deleted: "00" is left, a multiple of nothing.
        bar.bindingView.etMultiply.text.delete(0, 1)

        assertEquals("1", bar.bindingView.etMultiply.text.toString())
        assertEquals(stake, game.betPageViewModel.stakeAmount, 0.001)
        assertTrue(game.betPageViewModel.stakeAmount > 0)
    }

    @Test
    fun aBetOverTheBalanceShowsTheServersErrorAndTakesNothing() = AppRun().use { app ->
        val (account, game) = app.openAsANewPlayer("lotto02", 500.0)
        // The money is spent elsewhere (another device) while the screen still shows 500.
        app.server.state.post(account, -499.5, State.BILL_WITHDRAW, "Withdraw")

        app.betOneAndTwo(game)
        val shown = { ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { shownTexts(it.window!!.decorView) } }
        app.follow { "Insufficient balance" in shown() }

        assertTrue(shown().toString(), "Insufficient balance" in shown())
        assertTrue(app.server.state.bets.none { it.userId == account.userId })
        assertEquals(0.5, account.balance, 0.001)
    }

    @Test
    fun aBetOverTheShownBalanceStopsOnTheScreenWithAToast() = AppRun().use { app ->
        val (account, game) = app.openAsANewPlayer("lotto09", 0.5)

        app.pickOneAndTwo(game)
        tapBetBar(game) { it.bindingView.btnBet }
        val toast = { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(IntConstants.toastText)?.text?.toString() }
        app.follow(10_000) { toast() != null }

        assertEquals(game.getString(R.string.insufficient_balance), toast())
        assertTrue(game.supportFragmentManager.fragments.none { it is SolmeViaDialog })
        assertTrue(app.server.state.bets.none { it.userId == account.userId })
    }

    @Test
    fun aChaseFromTheBetBarPlacesOneBetATurnWithItsMultiple() = AppRun().use { app ->
        val (account, game) = app.openAsANewPlayer("lotto03", 100_000.0)

        app.pickOneAndTwo(game)
        tapBetBar(game) { it.bindingView.btnChaseNumber }
        val chase = app.follow { it is GameSolmeViaChaseNumberActivity } as GameSolmeViaChaseNumberActivity
        chase.findViewById<EditText>(R.id.etChaseTurns).setText("3")
        chase.findViewById<EditText>(R.id.etChaseMultiple).setText("2")
        chase.findViewById<android.view.View>(R.id.btnChaseSubmit).performClick()
        val answer = { chase.findViewById<TextView>(R.id.tvChaseAnswer).text.toString() }
        app.follow { answer().isNotEmpty() }

        assertEquals(chase.getString(R.string.chase_placed, 3), answer())
        val placed = app.server.state.chases.single { it.userId == account.userId }
        assertEquals(listOf(2, 2, 2), placed.turns.map { it.second })
        val bets = placed.turns.map { (id, _) -> app.server.state.bets.single { it.id == id } }
        // One bet a turn, on consecutive turns, each of twice the stake.
        assertEquals(3, bets.map { it.turnNum }.distinct().size)
        assertEquals(Catalog.TURN_MS, Catalog.turnStart(bets[1].turnNum) - Catalog.turnStart(bets[0].turnNum))
        assertTrue(bets.all { it.gameId == "5" && it.money == placed.stake * 2 && placed.stake > 0 })
        assertEquals(100_000.0 - placed.stake * 6, account.balance, 0.001)
    }

    @Test
    fun anAdvancedChaseGivesEachTurnTheLowestMultipleThatKeepsTheProfitRate() = AppRun().use { app ->
        val (account, game) = app.openAsANewPlayer("lotto04", 100_000.0)

        app.pickOneAndTwo(game)
        tapBetBar(game) { it.bindingView.btnChaseNumber }
        val chase = app.follow { it is GameSolmeViaChaseNumberActivity } as GameSolmeViaChaseNumberActivity
        chase.findViewById<android.view.View>(R.id.btnChaseAdvanced).performClick()
        val advanced = { chase.supportFragmentManager.findFragmentById(R.id.flChaseAdvanced)?.view }
        app.follow { advanced() != null }
        // A lowest profit rate of 5000 % (the stand-in's play pays 99 times) applied: the plan of the default turns.
        advanced()!!.findViewById<android.view.View>(R.id.ivMinimumProfitability).performClick()
        advanced()!!.findViewById<EditText>(R.id.etMultiple).setText("5000")
        advanced()!!.findViewById<android.view.View>(R.id.btnApply).performClick()
        app.follow { (advanced()!!.findViewById<RecyclerView>(R.id.rvChaseList).adapter?.itemCount ?: 0) > 0 }
        advanced()!!.findViewById<android.view.View>(R.id.btnBet).performClick()
        app.follow { app.server.state.chases.any { it.userId == account.userId } }

        val placed = app.server.state.chases.single { it.userId == account.userId }
        val multiples = placed.turns.map { it.second.toLong() }
        val bet = GameSolmeViaChaseNumberActivity.getBetAmount()
        val win = GameSolmeViaChaseNumberActivity.getWinAmount()
        assertEquals(GameSolmeViaChaseNumberActivity.DEFAULT_CHASE_TIMES, multiples.size)
        assertTrue(multiples.toString(), multiples.zipWithNext().any { (a, b) -> b > a })
        // Each turn's win profits at least 50 times all the money spent up to it, and one multiple less would not.
        var spent = 0L
        multiples.forEach { m ->
            val before = spent
            spent += m * bet
            assertTrue("$multiples", m * win - spent >= spent * 50)
            assertTrue("$multiples", m == 1L || (m - 1) * win - (before + (m - 1) * bet) < (before + (m - 1) * bet) * 50)
        }
        assertEquals(100_000.0 - placed.stake * multiples.sum(), account.balance, 0.001)
    }

    @Test
    fun aPlusMinusFieldKeepsTheMaximumSetBeforeItShows() = AppRun().use { app ->
        val main = app.launch { it is MainActivity }
        val field = PlusMinusLayout(main).apply { setMax(5) }
        main.findViewById<ViewGroup>(android.R.id.content).addView(field)
        field.setDefaltEditTextValue(5)
        field.findViewById<android.view.View>(R.id.plusButton).performClick()

        assertEquals(5, field.getEditTextValue())
    }

    @Test
    fun theDrawHistoryAndThePlaysRuleOpenOnTheGameScreen() = AppRun().use { app ->
        val game = app.openFromTheHomePage(app.launch { it is MainActivity }, "North lottery")
        app.follow { "Bet rule" in shownTexts(game.window.decorView) && game.text(R.id.tv_now_turn).isNotEmpty() }

        // The top bar's draw button opens the history: the stand-in's last ten draws, newest first.
        game.findViewById<android.view.View>(R.id.layout_lottery_open).performClick()
        val history = game.binding.frgLotteryHistory.getFragment<LotteryHistoryFragment>().requireView()
        val lastTurn = Catalog.turnOf(Catalog.turnStart(game.text(R.id.tv_now_turn)) - Catalog.TURN_MS)
        app.follow(10_000) { shownTexts(history).any { lastTurn in it } }
        assertTrue(shownTexts(history).toString(), shownTexts(history).any { lastTurn in it })
        assertEquals(10, history.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)

        // The bet page's rule button shows the rule of the play on the page.
        tapText(game.window.decorView, "Bet rule")
        val rule = { game.supportFragmentManager.findFragmentByTag("SingleGameRuleAlertDialog") as? SingleGameRuleDialog }
        app.follow(10_000) { rule()?.view != null }
        assertEquals("Lo 2 digits", rule()!!.binding.tvTitle.text.toString())
        assertTrue(rule()!!.binding.tvContent.text.toString(), rule()!!.binding.tvContent.text.startsWith("Lo 2 digits: pick a number"))
    }

    /**
     * A bet placed on the lottery screen of [user] (500 deposited), then, back on the main screen, the Funds tab's
     * side menu's unsettled row; the unsettled bets showing that bet, and the bet.
     */
    private fun AppRun.betThenOpenTheUnsettledBets(user: String): Pair<android.app.Activity, server.Bet> {
        val (account, game, main) = openAsANewPlayer(user, 500.0)
        betOneAndTwo(game)
        follow { server.state.bets.any { it.userId == account.userId } }
        val bet = server.state.bets.single { it.userId == account.userId }
        game.finish()
        backTo(main)
        tapSideMenu(main, "menu_deposit")
        val list = follow { it is GameUnsettleUpActivity && bet.orderNo in shownTexts(it.window.decorView) }
        assertTrue(list is GameUnsettleUpActivity)
        return list to bet
    }

    @Test
    fun anOpenBetIsCancelledFromTheUnsettledBetsAndItsStakeComesBack() = AppRun().use { app ->
        val (list, bet) = app.betThenOpenTheUnsettledBets("lotto05")
        val account = app.server.state.accounts.values.single { it.userName == "lotto05" }
        assertEquals(500.0 - bet.money, account.balance, 0.001)

        // The row's cancel action asks first; its confirm cancels the order.
        list.findViewById<android.view.View>(R.id.resultText).performClick()
        app.follow { confirmDialog() != null }
        confirmDialog()!!.findViewById<android.view.View>(R.id.btn_positive).performClick()
        app.follow { bet.status == 3 }

        assertEquals(500.0, account.balance, 0.001)
        // The list reloads two seconds after the answer, with the success toast: no open bet left.
        val toast = { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(IntConstants.iconToastText)?.text?.toString() }
        app.follow { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); toast() == list.getString(R.string.cancelOrderSuccess) && list.findViewById<TextView>(R.id.totalCountText).text.toString() == "0" }
        assertEquals(list.getString(R.string.cancelOrderSuccess), toast())
        assertTrue(bet.orderNo !in shownTexts(list.window.decorView))
        assertEquals(500.0, UserDataManager.money, 0.001)
    }

    @Test
    fun aBetSettledWhileTheListShowsCannotBeCancelled() = AppRun().use { app ->
        val (list, bet) = app.betThenOpenTheUnsettledBets("lotto06")
        val account = app.server.state.accounts.values.single { it.userName == "lotto06" }
        // Its draw comes while the list still shows it open.
        bet.status = 2

        list.findViewById<android.view.View>(R.id.resultText).performClick()
        app.follow { confirmDialog() != null }
        confirmDialog()!!.findViewById<android.view.View>(R.id.btn_positive).performClick()
        val refusal = { ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { texts(it.window!!.decorView) } }
        app.follow { list.getString(R.string.cancelOrderFailed) in refusal() }

        assertTrue(refusal().toString(), "The bet is already settled" in refusal())
        assertEquals(2, bet.status)
        assertEquals(500.0 - bet.money, account.balance, 0.001)
    }

    private fun lastTurn() = Catalog.turnOf(System.currentTimeMillis() - Catalog.TURN_MS)

    /** North lottery opened from the home page, then the main screen's results page (NavPage.Others.LotteryResult) for it. */
    private fun AppRun.openTheResultsOfNorthLottery(): Activity {
        val main = launch { it is MainActivity }
        val game = openFromTheHomePage(main, "North lottery")
        follow { game.text(R.id.tv_now_turn).isNotEmpty() }
        game.finish()
        backTo(main)
        (main as BaseMainActivity).navToPage(NavPage.Others.LotteryResult)
        return follow {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            it is GameVietnamLotteryResultActivity && lastTurn() in shownTexts(it.window.decorView)
        }
    }

    @Test
    fun theResultsHistoryShowsTheLastGamesDrawsNewestFirst() = AppRun().use { app ->
        val results = app.openTheResultsOfNorthLottery()

        assertTrue(results is GameVietnamLotteryResultActivity)
        val texts = shownTexts(results.window.decorView)
        // The newest draw first, with the stand-in's numbers; the one before after it.
        val turn = texts.first { it == lastTurn() || it == Catalog.turnOf(Catalog.turnStart(lastTurn()) - Catalog.TURN_MS) }
        val before = Catalog.turnOf(Catalog.turnStart(turn) - Catalog.TURN_MS)
        assertTrue(texts.toString(), before in texts && texts.indexOf(before) > texts.indexOf(turn))
        val numbers = Catalog.draw(app.server.state, "5", turn).joinToString(",")
        assertTrue(texts.toString(), texts.any { numbers in it })
    }

    /** The inserts that [adapter] announces from now on, as (first position, count). */
    private fun inserts(adapter: RecyclerView.Adapter<*>) = mutableListOf<Pair<Int, Int>>().also { seen ->
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { seen += positionStart to itemCount }
        })
    }

    @Test
    fun rowsAddedToTheResultsListsComeAsNewRowsAfterTheShownOnes() = AppRun().use { app ->
        val results = app.openTheResultsOfNorthLottery()
        val view = results.findViewById<GameBetResultListView>(R.id.game_bet_result_list_view)
        val rows = view.findViewById<RecyclerView>(R.id.rv_bet_result)
        val before = rows.adapter!!.itemCount
        val added = inserts(rows.adapter!!)
        // The last ten draws appended under the page's rows.
        view.getLast10Lottery(5L)
        app.follow { rows.adapter!!.itemCount == before + 10 }
        assertEquals(listOf(before to 10), added)

        // A result row's totals appended to its numbers.
        val row = BetResultViewHolder(android.view.LayoutInflater.from(results).inflate(R.layout.item_bet_result, rows, false))
        val numbers = row.rvBetResultList.adapter!!
        val shown = numbers.itemCount
        val totals = inserts(numbers)
        row.addSubDataTotal(LastLotteryOutputData(openNum = "1,2,3,4,5"))
        assertEquals(listOf(shown to numbers.itemCount - shown), totals)
    }

    /** The numbers [row] shows, each bound in a holder of its own as its list binds them. */
    private fun numberTexts(row: BetResultViewHolder): List<String> {
        val numbers = row.rvBetResultList.adapter as BetResultViewHolder.RVAdapter
        return (0 until numbers.itemCount).map { i ->
            val holder = numbers.createViewHolder(row.rvBetResultList, numbers.getItemViewType(i))
            numbers.bindViewHolder(holder, i)
            holder.itemView.findViewById<TextView>(R.id.tv_content).text.toString()
        }
    }

    /** A result row of the results list, as the list builds it. */
    private fun AppRun.aResultRow(): BetResultViewHolder {
        val main = launch { it is MainActivity }
        val parent = main.findViewById<ViewGroup>(android.R.id.content)
        return BetResultViewHolder(android.view.LayoutInflater.from(main).inflate(R.layout.item_bet_result, parent, false))
    }

    @Test
    fun aResultRowShowsTheNumbersOfItsDraw() = AppRun().use { app ->
        val row = app.aResultRow()
        row.setNumber(LastLotteryOutputData(openNum = "03,17,42"))

        assertEquals(listOf("03", "17", "42"), numberTexts(row))
    }

    @Test
    fun aFishPrawnCrabResultRowShowsTheNumbersOfItsDraw() = AppRun().use { app ->
        val row = app.aResultRow()
        row.setNumberYdh(LastLotteryOutputData(openNum = "1,4,6"))

        assertEquals(listOf("1", "4", "6"), numberTexts(row))
    }

    @Test
    fun theResultsPageTurnsToAnotherGamePickedFromItsGameList() = AppRun().use { app ->
        val results = app.openTheResultsOfNorthLottery()
        results.findViewById<android.view.View>(R.id.record_list_view).performClick()
        val list = { results.findViewById<android.view.View>(R.id.drop_list_panel) }
        app.follow { "Central lottery" in shownTexts(list()) }
        // The page shows the last draw when the stand-in answers, after the pick: this turn's, or a later one's.
        val picked = lastTurn()
        tapText(list(), "Central lottery")
        val drawn = { setOf(picked, lastTurn()).map { Catalog.draw(app.server.state, "110", it).joinToString(",") } }
        val shown = { shownTexts(results.window.decorView).any { text -> drawn().any { it in text } } }
        app.follow { shown() }

        assertTrue(shownTexts(results.window.decorView).toString(), shown())
        assertEquals("Central lottery", results.findViewById<android.view.ViewGroup>(R.id.record_list_view).let { shownTexts(it).first() })
    }

    @Test
    fun aMiniGameFromTheHomePageOpensTheFunnyGameScreenOnItsTurn() = AppRun().use { app ->
        app.tapOnTheHomePage(app.launch { it is MainActivity }, "Mini dice")
        val turns = { setOf(Catalog.turnOf(System.currentTimeMillis()), Catalog.turnOf(System.currentTimeMillis() - Catalog.TURN_MS)) }
        val title = { a: Activity -> a.findViewById<TextView>(R.id.tvFunnyTurn)?.text?.toString().orEmpty() }
        val funny = app.follow { it is NavFunnyGameActivity && title(it) in turns() }

        assertTrue(funny is NavFunnyGameActivity)
        // The stand-in's turn, counting down to its draw (turns last a minute).
        assertTrue(title(funny), title(funny) in turns())
        val left = funny.findViewById<TextView>(R.id.tvFunnyCountdown).text.toString()
        assertTrue(left, Regex("00:[0-5][0-9]|01:00").matches(left))
    }
}
