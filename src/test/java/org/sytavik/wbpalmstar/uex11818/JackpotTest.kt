package org.sytavik.wbpalmstar.uex11818

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.md5
import live.jackpot.LiveJackpotFragment
import live.jackpot.ZenvoDexJackpotAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import org.sytavik.wbpalmstar.uex11818.ui.game.live.NavLiveGameActivity
import org.sytavik.wbpalmstar.uex11818.ui.game.live.playcate.PlayCateFragment
import prize.dialog.GamePrizeDialog
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper
import start.AppRun
import start.allFragments
import start.shownTexts

/** The live game's jackpot (its pool and prize levels) from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class JackpotTest {

    @After
    fun tearDown() {
        UserDataManager.setLoginData(null)
        LoginManager.removeToken()
    }

    /**
     * A stake of 100 on the Dragon Tiger game adds 10 to its pool of 10,000: the jackpot panel of
     * the live game (opened as the home page's game list does) shows 10,010.00, and the prize
     * button's table gives level 1 half of it.
     */
    @Test
    fun theLiveGamesJackpotShowsThePoolAndItsPrizes() = AppRun().use { app ->
        val player = app.server.state.register("pool01", "secret1".md5())
        app.server.state.bets += server.Bet(app.server.state.nextId(), "P1", player.userId, "6", "Dragon Tiger",
            server.Catalog.turnOf(System.currentTimeMillis()), "LH", server.RoutesLive.JACKPOT_CATE, "TIGER", 1.98, 100.0,
            System.currentTimeMillis())
        val main = app.launch { it is MainActivity }
        GameConfigManager.setLastGameCode("dt1")
        (main as MainActivity).openLotteryGame(false)
        val live = app.follow { it is NavLiveGameActivity } as NavLiveGameActivity
        val digits = {
            allFragments(live.supportFragmentManager.fragments).filterIsInstance<LiveJackpotFragment>().lastOrNull { it.view?.isShown == true }?.view
                ?.findViewById<RecyclerView>(R.id.rv_jackpot)?.let { rv ->
                    (0 until (rv.adapter?.itemCount ?: 0)).joinToString("") {
                        (rv.findViewHolderForAdapterPosition(it) as? ZenvoDexJackpotAdapter.Cell)?.textView?.text ?: ""
                    }
                }
        }
        // The panel fetches the pool again each 10 s (the clock runs 1 s a step).
        app.follow(15_000) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); digits() == "10,010.00" }
        assertEquals("10,010.00", digits())

        val cate = allFragments(live.supportFragmentManager.fragments).filterIsInstance<PlayCateFragment>().first()
        cate.requireView().findViewById<View>(R.id.tv_prize).performClick()
        val table = { allFragments(live.supportFragmentManager.fragments).filterIsInstance<GamePrizeDialog>().firstOrNull()?.view?.findViewById<View>(R.id.rv_prize_info_table) }
        app.follow(10_000) { table()?.let { "5,005.00" in shownTexts(it) } == true }
        val shown = shownTexts(table()!!)
        assertTrue(shown.toString(), listOf("1", "50%", "5,005.00", "3", "20%", "2,002.00").all { it in shown })
    }
}
