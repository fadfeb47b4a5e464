package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import androidx.fragment.app.FragmentActivity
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
import server.live
import start.AppRun
import start.shownTexts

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
}
