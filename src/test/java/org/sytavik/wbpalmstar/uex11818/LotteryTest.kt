package org.sytavik.wbpalmstar.uex11818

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
import server.Catalog
import server.State
import start.AppRun
import start.logInFromTheHomeBar
import start.logOut
import start.tapText
import start.shownTexts

/** Lottery betting: a lottery game opened from the home page, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class LotteryTest {

    @After
    fun tearDown() = logOut()

    /**
     * From the start ([main] reached), the home page's row of today's lotteries swiped to [game] and its tile
     * tapped; the game screen.
     */
    private fun AppRun.openFromTheHomePage(main: Activity, game: String): NavGardeLixActivity {
        val row = { shown.findViewById<RecyclerView>(R.id.rvLottery) }
        follow(60_000) { it is MainActivity && (row()?.adapter?.itemCount ?: 0) >= Catalog.games.size }
        // Scrolled again on each look: the row may be refilled (and back at its start) as the lists come in.
        follow(30_000) { row().scrollToPosition(Catalog.games.indexOfFirst { g -> g.name == game }); game in shownTexts(row()) }
        tapText(row(), game)
        return follow { it is NavGardeLixActivity } as NavGardeLixActivity
    }

    private fun NavGardeLixActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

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
        // The last draw (the turn before) with the stand-in's numbers.
        val last = Catalog.turnOf(Catalog.turnStart(turn) - Catalog.TURN_MS)
        val numbers = Catalog.draw(app.server.state, "5", last).map { it.toString() }
        app.follow(10_000) { java.util.Collections.indexOfSubList(shownTexts(game.window.decorView), numbers) >= 0 }
        assertTrue(shownTexts(game.window.decorView).toString(), java.util.Collections.indexOfSubList(shownTexts(game.window.decorView), numbers) >= 0)
    }

    /** On the game screen, 1 picked at position 1 and 2 at position 2 (one bet "1|2"). */
    private fun AppRun.pickOneAndTwo(game: NavGardeLixActivity) {
        val board = {
            game.supportFragmentManager.fragments.filterIsInstance<GardeLixBetPageFragment>().firstOrNull()
                ?.childFragmentManager?.fragments?.filterIsInstance<GameSolmeViaNumberFragment>()?.firstOrNull()?.view as? LinearLayout
        }
        follow { board()?.childCount == 4 }
        ((board()!!.getChildAt(1) as ViewGroup).getChildAt(1)).performClick()
        ((board()!!.getChildAt(3) as ViewGroup).getChildAt(2)).performClick()
        follow(10_000) { game.betPageViewModel.stakeAmount > 0 }
    }

    /** The bet "1|2" picked ([pickOneAndTwo]), then confirmed. */
    private fun AppRun.betOneAndTwo(game: NavGardeLixActivity) {
        pickOneAndTwo(game)
        game.supportFragmentManager.fragments.filterIsInstance<BetBottomFragment>().first().bindingView.btnBet.performClick()
        val sheet = { game.supportFragmentManager.fragments.filterIsInstance<SolmeViaDialog>().firstOrNull() }
        follow(10_000) { sheet()?.view != null }
        sheet()!!.binding.btnConfirm.performClick()
    }

    @Test
    fun aNumberBetReachesTheStandInAndTakesItsStake() = AppRun().use { app ->
        val account = app.server.state.register("lotto01", "secret1".md5())
        app.server.state.post(account, 500.0, State.BILL_DEPOSIT, "Deposit")
        val game = app.openFromTheHomePage(app.logInFromTheHomeBar("lotto01"), "North lottery")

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
    fun aBetOverTheBalanceShowsTheServersErrorAndTakesNothing() = AppRun().use { app ->
        val account = app.server.state.register("lotto02", "secret1".md5())
        app.server.state.post(account, 500.0, State.BILL_DEPOSIT, "Deposit")
        val game = app.openFromTheHomePage(app.logInFromTheHomeBar("lotto02"), "North lottery")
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
    fun aChaseFromTheBetBarPlacesOneBetATurnWithItsMultiple() = AppRun().use { app ->
        val account = app.server.state.register("lotto03", "secret1".md5())
        app.server.state.post(account, 100_000.0, State.BILL_DEPOSIT, "Deposit")
        val game = app.openFromTheHomePage(app.logInFromTheHomeBar("lotto03"), "North lottery")

        app.pickOneAndTwo(game)
        game.supportFragmentManager.fragments.filterIsInstance<BetBottomFragment>().first().bindingView.btnChaseNumber.performClick()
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
        val account = app.server.state.register("lotto04", "secret1".md5())
        app.server.state.post(account, 100_000.0, State.BILL_DEPOSIT, "Deposit")
        val game = app.openFromTheHomePage(app.logInFromTheHomeBar("lotto04"), "North lottery")

        app.pickOneAndTwo(game)
        game.supportFragmentManager.fragments.filterIsInstance<BetBottomFragment>().first().bindingView.btnChaseNumber.performClick()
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
}
