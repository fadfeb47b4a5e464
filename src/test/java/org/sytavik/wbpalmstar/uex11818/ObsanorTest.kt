package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import game.countdown.ObsanorTopInfoFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import org.sytavik.wbpalmstar.uex11818.ui.game.obsanor.NavObsanorGameActivity
import server.Catalog
import start.AppRun
import start.logOut
import start.shownTexts
import start.tapText
import android.view.View
import app.obsanor.roadmap.ContinuousResultFragment
import obsanor.ObsanorRecordFragment
import lottery.result.LotteryResultFragment
import app.ui.tags.ObsanorResultProbabilityFragment
import app.bet.dialog.LiveBetDialog
import app.bet.ui.ObsanorPlayFragment
import app.coroutine.md5
import org.sytavik.wbpalmstar.uex11818.ui.game.live.bet.BottomBetFragment
import server.State
import start.logInFromTheHomeBar

/** The road-map game screen (NavObsanorGameActivity), opened from the home page, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ObsanorTest {

    @After
    fun tearDown() = logOut()

    /** From the start, the home page's row of today's lotteries swiped to the stand-in's Wingo and its tile tapped. */
    private fun AppRun.openWingo(main: Activity): NavObsanorGameActivity {
        val row = { shown.findViewById<RecyclerView>(R.id.rvLottery) }
        follow(60_000) { it is MainActivity && (row()?.adapter?.itemCount ?: 0) >= Catalog.games.size }
        follow(30_000) { row().scrollToPosition(Catalog.games.indexOfFirst { g -> g.name == "Wingo" }); "Wingo" in shownTexts(row()) }
        tapText(row(), "Wingo")
        return follow { it is NavObsanorGameActivity } as NavObsanorGameActivity
    }

    private fun topInfo(game: NavObsanorGameActivity) =
        shownTexts(game.supportFragmentManager.fragments.filterIsInstance<ObsanorTopInfoFragment<*>>().first().requireView())

    @Test
    fun theRoadMapGameOpensFromTheHomePageWithItsRoundAndCountdown() = AppRun().use { app ->
        val game = app.openWingo(app.launch { it is MainActivity })
        // The stand-in's turns last a minute, named by it; betting closes 5 s before its end.
        val turns = { setOf(Catalog.turnOf(System.currentTimeMillis()), Catalog.turnOf(System.currentTimeMillis() - Catalog.TURN_MS)) }
        // The game's name, its turn and the countdown (minutes and seconds to the end of betting).
        val shows = { t: List<String> -> "Wingo" in t && t.any { it.replace("-", "") in turns() } && t.indexOf("00").let { it >= 0 && t.getOrNull(it + 1)?.toIntOrNull() in 0..55 } }
        app.follow { shows(topInfo(game)) }
        assertTrue(topInfo(game).toString(), shows(topInfo(game)))
    }

    @Test
    fun theRecordBarShowsThePastDrawsAndItsButtonOpensTheRoadMap() = AppRun().use { app ->
        val game = app.openWingo(app.launch { it is MainActivity })
        // The stand-in's last ten turns of Wingo (game 11), one number 0-9 a draw.
        val draws = { Catalog.pastTurns(System.currentTimeMillis(), 10).map { Catalog.draw(app.server.state, "11", it).single().toString() } }
        val record = { game.supportFragmentManager.fragments.filterIsInstance<ObsanorRecordFragment<*>>().first().requireView() }
        app.follow { shownTexts(record()).sorted() == draws().sorted() }
        assertEquals(draws().sorted(), shownTexts(record()).sorted())

        // The bar's results button opens the results panel; its road-map tab shows each draw, odd or even.
        record().findViewById<View>(R.id.iv_lottery_menu).performClick()
        val tab = game.getString(R.string.tab_continuous_result)
        app.follow { tab in shownTexts(game.window.decorView) }
        tapText(game.window.decorView, tab)
        val roadMap = { game.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ContinuousResultFragment>().firstOrNull()?.view }
        val cells = { shownTexts(roadMap()!!).filter { it.isNotEmpty() }.toSet() }
        app.follow { roadMap() != null && cells() == draws().toSet() }
        assertEquals(draws().toSet(), cells())
    }

    // ---- obsresult13: the results panel's draws page ----

    @Test
    fun theResultsPanelsDrawsPageShowsThePastTurnsAndTheirNumbers() = AppRun().use { app ->
        val game = app.openWingo(app.launch { it is MainActivity })
        val record = { game.supportFragmentManager.fragments.filterIsInstance<ObsanorRecordFragment<*>>().first().requireView() }
        app.follow { shownTexts(record()).isNotEmpty() }
        val tab = game.getString(R.string.tab_lottery_result)
        // The results button opens the panel on its draws page. Under the ExpandableLayout stand-in the
        // pages are made by that first opening, after its status went out: the panel is closed and
        // opened again, and the draws page takes the second opening's status.
        for (open in listOf(true, false, true)) {
            record().findViewById<View>(R.id.iv_lottery_menu).performClick()
            app.follow { (tab in shownTexts(game.window.decorView)) == open }
        }
        tapText(game.window.decorView, tab)
        // The stand-in's last ten turns of Wingo, each with its number, as the page's cells show them.
        val draws = { Catalog.pastTurns(System.currentTimeMillis(), 10).flatMap { listOf(Catalog.draw(app.server.state, "11", it).single().toString(), it) } }
        val page = { game.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<LotteryResultFragment<*>>().firstOrNull()?.view }
        val cells = { page()?.findViewById<RecyclerView>(R.id.recycler_view)?.let { shownTexts(it) }.orEmpty() }
        app.follow { cells().containsAll(draws()) }
        assertTrue(cells().toString(), cells().containsAll(draws()))
    }

    @Test
    fun theResultsPanelsProbabilityPageCountsEachNumberOverTheLoadedDraws() = AppRun().use { app ->
        val game = app.openWingo(app.launch { it is MainActivity })
        val record = { game.supportFragmentManager.fragments.filterIsInstance<ObsanorRecordFragment<*>>().first().requireView() }
        app.follow { shownTexts(record()).isNotEmpty() }
        record().findViewById<View>(R.id.iv_lottery_menu).performClick()
        val tab = game.getString(R.string.tab_result_probability)
        app.follow { tab in shownTexts(game.window.decorView) }
        tapText(game.window.decorView, tab)
        // The numbers 0 to 9, each with how many of the stand-in's draws the page loaded (its last ten) it came out in.
        val counts = {
            val drawn = Catalog.pastTurns(System.currentTimeMillis(), 10).map { Catalog.draw(app.server.state, "11", it).single() }
            (0..9).flatMap { n -> listOf(n.toString(), drawn.count { it == n }.toString()) }
        }
        val page = { game.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ObsanorResultProbabilityFragment>().firstOrNull()?.view }
        val tags = { page()?.findViewById<RecyclerView>(R.id.tag_list)?.let { shownTexts(it) }.orEmpty() }
        app.follow { tags() == counts() }
        assertEquals(counts(), tags())
    }

    /** A logged-in member with 500 picks Big on the plays and confirms on the bet bar and its sheet: the stand-in takes the stake. */
    @Test
    fun aPickOnThePlaysAndTheBetBarPlaceABet() = AppRun().use { app ->
        val account = app.server.state.register("obs01", "secret1".md5())
        app.server.state.post(account, 500.0, State.BILL_DEPOSIT, "Deposit")
        val game = app.openWingo(app.logInFromTheHomeBar("obs01"))
        val plays = { game.supportFragmentManager.fragments.filterIsInstance<ObsanorPlayFragment<*>>().first().requireView() }
        val big = { plays().findViewWithTag<View>("BIG")?.takeIf { it.isShown } }
        app.follow { big() != null }
        big()!!.performClick()
        val bottom = { game.supportFragmentManager.fragments.filterIsInstance<BottomBetFragment>().first() }
        app.follow(10_000) { bottom().selected }
        bottom().requireView().findViewById<View>(R.id.btn).performClick()
        val sheet = { game.supportFragmentManager.fragments.filterIsInstance<LiveBetDialog>().firstOrNull() }
        app.follow(10_000) { sheet()?.view != null }
        sheet()!!.binding.btnConfirm.performClick()
        app.follow(10_000) { app.server.state.bets.any { it.userId == account.userId } }

        val bet = app.server.state.bets.single { it.userId == account.userId }
        assertEquals(listOf("wingo1", "BIG"), listOf(Catalog.game(bet.gameId)?.code, bet.betInfo))
        assertTrue(bet.money > 0)
        assertEquals(500.0 - bet.money, account.balance, 0.001)
    }
}
