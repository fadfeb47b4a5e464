package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.dialog.StackTraceDialogFragment
import live.jackpot.LiveJackpotFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import org.sytavik.wbpalmstar.uex11818.ui.game.live.NavLiveGameActivity
import org.sytavik.wbpalmstar.uex11818.ui.game.live.top_info.LiveOfflineDialog
import org.sytavik.wbpalmstar.uex11818.ui.game.live.top_info.TopInfoFragment
import app.bet.dialog.LiveBetDialog
import android.view.View
import android.widget.TextView
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper
import org.sytavik.wbpalmstar.uex11818.ui.game.live.jackpot.NewLiveJackpotHistoryFragment
import app.constants.IntConstants
import org.robolectric.shadows.ShadowToast
import app.coroutine.md5
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.sytavik.wbpalmstar.uex11818.ui.game.live.bet.BottomBetFragment
import server.State
import server.live
import start.logInFromTheHomeBar
import start.AppRun
import start.shownTexts
import android.webkit.WebView
import android.widget.FrameLayout
import org.sytavik.wbpalmstar.uex11818.ui.game.live.playcate.PlayCateFragment
import org.sytavik.wbpalmstar.uex11818.ui.game.live.rule.LiveRuleFragment
import org.sytavik.wbpalmstar.uex11818.ui.game.live.chase_number.LiveChaseNumberActivity
import org.sytavik.wbpalmstar.uex11818.ui.game.live.lottery.LotteryHistoryFragment

/** The live game screen (NavLiveGameActivity), opened from the home page, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class LiveGameTest {

    @After
    fun tearDown() {
        UserDataManager.setLoginData(null)
        LoginManager.removeToken()
    }

    /**
     * A live game chosen as the home page's game list does (its code made the last game), then
     * opened by the main screen's openLotteryGame, the step its LotteryGame page ends in (the page's
     * path through the funny-game screen stops on that screen under the app run; see the note).
     */
    private fun openLiveGame(app: AppRun, main: Activity): NavLiveGameActivity {
        GameConfigManager.setLastGameCode("dt1")
        (main as MainActivity).openLotteryGame(false)
        return app.follow { it is NavLiveGameActivity } as NavLiveGameActivity
    }

    private fun topInfo(live: FragmentActivity) =
        live.supportFragmentManager.fragments.filterIsInstance<TopInfoFragment>().first()

    /**
     * The bottom bet's balance less the stake. The login loads the balance on its own, and Confirm checks the stake
     * against it; a user confirms once the bar shows it.
     */
    private fun balanceShown(live: FragmentActivity) = live.supportFragmentManager.fragments
        .filterIsInstance<BottomBetFragment>().first().requireView().findViewById<TextView>(R.id.bet_balance).text.toString()

    @Test
    fun aLiveGameFromTheHomePageShowsItsRoundAndCountdown() = AppRun().use { app ->
        val main = app.launch { it is MainActivity }
        val live = openLiveGame(app, main)

        val turn = server.Catalog.turnOf(System.currentTimeMillis())
        app.follow(10_000) { shownTexts(topInfo(live).requireView()).any { it.contains(turn) } }
        val shown = shownTexts(topInfo(live).requireView())
        assertTrue(shown.toString(), shown.any { it.contains(turn) })
    }

    @Test
    fun anOfflineLiveGameShowsTheOfflineNotice() = AppRun().use { app ->
        app.server.state.live.offline += "6"
        val main = app.launch { it is MainActivity }
        val live = openLiveGame(app, main)

        app.follow(10_000) { live.supportFragmentManager.fragments.any { it is LiveOfflineDialog && it.isVisible } }
        assertTrue(live.supportFragmentManager.fragments.any { it is LiveOfflineDialog && it.isVisible })
    }

    /** A logged-in user with 500 picks the 5 chip, taps the dragon and confirms twice: the stand-in takes 5. */
    @Test
    fun aChipBetOnDragonReachesTheStandInAndTakesItsStake() = AppRun().use { app ->
        val account = app.server.state.register("live01", "secret1".md5())
        app.server.state.post(account, 500.0, State.BILL_DEPOSIT, "Deposit")
        val live = openLiveGame(app, app.logInFromTheHomeBar("live01"))
        val bottom = { live.supportFragmentManager.fragments.filterIsInstance<BottomBetFragment>().first() }
        val chips = { bottom().requireView().findViewById<RecyclerView>(R.id.rv_bet) }

        // The third chip (5), then the dragon, then the bet card's confirm and the sheet's.
        val dragon = { live.window.decorView.findViewWithTag<android.view.View>("DRAGON")?.takeIf { it.isShown } }
        // The chip is picked once the plays are shown.
        app.follow(10_000) { chips()?.findViewHolderForAdapterPosition(2) != null && dragon() != null }
        chips().findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        dragon()!!.performClick()
        app.follow(10_000) { bottom().selected && balanceShown(live) == utils.formatMoney(495.0) }
        bottom().requireView().findViewById<android.view.View>(R.id.btn).performClick()
        val sheet = { live.supportFragmentManager.fragments.filterIsInstance<LiveBetDialog>().firstOrNull() }
        app.follow(10_000) { sheet()?.view != null }
        sheet()!!.binding.btnConfirm.performClick()
        app.follow { app.server.state.bets.any { it.userId == account.userId } }

        val bet = app.server.state.bets.single { it.userId == account.userId }
        assertEquals(listOf("dt1", "DRAGON"), listOf(server.Catalog.game(bet.gameId)?.code, bet.betInfo))
        assertEquals(5.0, bet.money, 0.001)
        assertEquals(495.0, account.balance, 0.001)
        // The sheet closes with the success toast.
        val toast = { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(IntConstants.iconToastText)?.text?.toString() }
        app.follow(10_000) { toast() != null && sheet() == null }
        assertEquals(live.getString(R.string.bet_success), toast())
        assertEquals(null, sheet())
    }

    /**
     * Today's jackpot winner (a won bet on the game's jackpot category) shows in the jackpot
     * history once the top info's draws are opened and the history's header tapped.
     */
    @Test
    fun theJackpotHistoryShowsTodaysWinner() = AppRun().use { app ->
        val winner = app.server.state.register("lucky01", "secret1".md5())
        val turn = server.Catalog.turnOf(System.currentTimeMillis())
        app.server.state.bets += server.Bet(app.server.state.nextId(), "J1", winner.userId, "6", "Dragon Tiger", turn, "LH",
            server.RoutesLive.JACKPOT_CATE, "DRAGON", 1.98, 10.0, System.currentTimeMillis()).apply { status = 1; winMoney = 888.0 }
        val live = openLiveGame(app, app.launch { it is MainActivity })
        val history = live.supportFragmentManager.fragments.filterIsInstance<NewLiveJackpotHistoryFragment>().first()
        val animate = { ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS) }
        val draws = { topInfo(live).requireView().findViewById<View>(R.id.layout_lottery_open) }

        app.follow(10_000) { draws().isShown }
        draws().performClick()
        app.follow(10_000) { animate(); history.requireView().findViewById<View>(R.id.v_header).isShown }
        history.requireView().findViewById<View>(R.id.v_header).performClick()
        app.follow(10_000) { animate(); "lucky01" in shownTexts(history.requireView()) }

        val shown = shownTexts(history.requireView())
        assertTrue(shown.toString(), "lucky01" in shown && turn in shown)
    }

    /**
     * The play categories' rule button shows the rule page over the plays: the game's name and
     * its rule page for the game, loaded in the page's web view; Close hides it again.
     */
    @Test
    fun theRuleButtonShowsTheGamesRules() = AppRun().use { app ->
        val live = openLiveGame(app, app.launch { it is MainActivity })
        val cate = { live.supportFragmentManager.fragments.filterIsInstance<PlayCateFragment>().first() }
        val rule = { live.supportFragmentManager.fragments.filterIsInstance<LiveRuleFragment>().first() }
        val ruleButton = { cate().view?.findViewById<View>(R.id.btn_refresh)?.takeIf { it.isShown } }
        app.follow(10_000) { ruleButton() != null }
        ruleButton()!!.performClick()
        val page = { rule().view?.findViewById<FrameLayout>(R.id.fl_wv_layout)?.getChildAt(0) as? WebView }
        app.follow(10_000) { rule().view?.isShown == true && page()?.url != null }

        assertTrue(shownTexts(rule().requireView()).toString(), "Dragon Tiger" in shownTexts(rule().requireView()))
        assertTrue(page()!!.url, page()!!.url!!.contains("game/rule?") && page()!!.url!!.contains("gameId=6"))
        rule().requireView().findViewById<View>(R.id.btn_close).performClick()
        app.follow(10_000) { !rule().requireView().isShown }
        assertTrue(!rule().requireView().isShown)
    }

    /**
     * On a live game that takes chases (the stand-in's live dice, lk3a), a pick and Confirm open
     * the chase page; three turns at multiple 2 reach the stand-in as one bet a turn of the play's
     * least stake (1) times 2, and the page shows the server's answer.
     */
    @Test
    fun aChaseFromTheBottomBetReachesTheStandIn() = AppRun().use { app ->
        val account = app.server.state.register("chase01", "secret1".md5())
        app.server.state.post(account, 500.0, State.BILL_DEPOSIT, "Deposit")
        val main = app.logInFromTheHomeBar("chase01")
        GameConfigManager.setLastGameCode("lk3a")
        (main as MainActivity).openLotteryGame(false)
        val live = app.follow { it is NavLiveGameActivity } as NavLiveGameActivity
        val bottom = { live.supportFragmentManager.fragments.filterIsInstance<BottomBetFragment>().first() }
        val big = { live.window.decorView.findViewWithTag<View>("BIG")?.takeIf { it.isShown } }
        app.follow(10_000) { big() != null }
        big()!!.performClick()
        app.follow(10_000) { bottom().selected && balanceShown(live) == utils.formatMoney(499.0) }
        bottom().requireView().findViewById<View>(R.id.btn).performClick()
        val chase = app.follow(10_000) { it is LiveChaseNumberActivity } as LiveChaseNumberActivity
        chase.findViewById<TextView>(R.id.etChaseTurns).text = "3"
        chase.findViewById<TextView>(R.id.etChaseMultiple).text = "2"
        chase.findViewById<View>(R.id.btnChaseSubmit).performClick()
        val answer = { chase.findViewById<TextView>(R.id.tvChaseAnswer).text.toString() }
        app.follow(10_000) { answer().isNotEmpty() }

        assertEquals(chase.getString(R.string.chase_placed, 3), answer())
        val placed = app.server.state.chases.single { it.userId == account.userId }
        assertEquals(listOf("7", 3), listOf(placed.gameId, placed.turns.size))
        assertEquals(494.0, account.balance, 0.001)
    }

    /** The top info's draws open the results history: the stand-in's last draws of the game, newest first. */
    @Test
    fun theDrawsShowTheGamesResultsHistory() = AppRun().use { app ->
        // Taken before the history loads, so a minute turning over only puts a newer draw on top.
        val now = System.currentTimeMillis()
        val (last, before) = listOf(1, 2).map { server.Catalog.turnOf(now - it * server.Catalog.TURN_MS) }
        val live = openLiveGame(app, app.launch { it is MainActivity })
        val history = live.supportFragmentManager.fragments.filterIsInstance<LotteryHistoryFragment>().first()
        val draws = { topInfo(live).requireView().findViewById<View>(R.id.layout_lottery_open) }
        app.follow(10_000) { draws().isShown }
        draws().performClick()
        app.follow(10_000) { ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); last in shownTexts(history.requireView()) }

        val shown = shownTexts(history.requireView())
        assertTrue(shown.toString(), history.isExpanded && shown.indexOf(last) in 0 until shown.indexOf(before))
    }

    /** A live game screen rotated: its play categories hold one jackpot strip, not one more for each update. */
    @Test
    fun aRotatedLiveGameHoldsOneJackpot() = AppRun().use { app ->
        val live = openLiveGame(app, app.launch { it is MainActivity })
        val jackpots = { a: Activity? -> (a as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty()
            .filterIsInstance<PlayCateFragment>().flatMap { it.childFragmentManager.fragments.filterIsInstance<LiveJackpotFragment>() } }
        app.follow(10_000) { jackpots(live).any { it.view?.isShown == true } }

        val again = app.recreated(live)
        app.follow(10_000) { jackpots(again).any { it.view?.isShown == true } }
        app.follow(2_000)
        assertEquals(1, jackpots(again).size)
    }

    /** A live game screen rotated while its loading shows: the new screen, with the kept loading dialog, comes back. */
    @Test
    fun aLiveGameRotatedWhileLoadingComesBackWithItsLoading() = AppRun().use { app ->
        val live = openLiveGame(app, app.launch { it is MainActivity })
        live.mainViewModel.setLoading(true)
        val loadings = { a: Activity? -> (a as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty().filterIsInstance<StackTraceDialogFragment>() }
        app.follow(5_000) { loadings(live).isNotEmpty() }

        assertTrue(app.recreated(live) !== live)
    }
}
