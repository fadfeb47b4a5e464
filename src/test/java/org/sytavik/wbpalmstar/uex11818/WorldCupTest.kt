package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.view.View
import app.home2.HomeFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.FifaWorldCupActivity
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import server.extra
import start.AppRun
import start.logOut
import start.shownTexts
import start.shows

/** The World Cup section (issue 20), opened from the home screen's World Cup button as a user opens it. */
@RunWith(RobolectricTestRunner::class)
class WorldCupTest {

    @After
    fun tearDown() {
        logOut()
    }

    /** The operator has the World Cup on; from the start, the home screen's World Cup button taken. */
    private fun AppRun.openTheWorldCup(): Activity {
        server.state.extra.worldCup = true
        val main = launch { it is MainActivity && shows<HomeFragment>(it) }
        main.findViewById<View>(R.id.mll_draggable_fab).performClick()
        return follow { it is FifaWorldCupActivity }
    }

    @Test
    fun theWorldCupPageShowsTheGroupStage() = AppRun().use { app ->
        app.openTheWorldCup()
        val page = app.follow { it is FifaWorldCupActivity && "Brazil" in shownTexts(it.window.decorView) }
        val shown = shownTexts(page.window.decorView)
        assertTrue(shown.toString(), listOf("Brazil", "Spain", "Japan", "Ghana").all { it in shown })
        assertTrue(shown.toString(), "Group A" in shown && "Group B" in shown)
    }
}
