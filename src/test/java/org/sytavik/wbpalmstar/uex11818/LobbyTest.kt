package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.md5
import app.gameconfig.GameLobbyFragment
import menu.MenuFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.list.GardeLixListActivity
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import org.sytavik.wbpalmstar.uex11818.ui.game.vngame.NavGardeLixActivity
import server.Catalog
import server.State
import start.AppRun
import start.allFragments
import start.logInFromTheHomeBar
import start.logOut
import start.shownTexts
import start.tapText

/** The game lobby: the lottery screen's way back to the lobby, the lobby's games and its balance bar, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class LobbyTest {

    /**
     * Runs after every test, including those that never log in, so each test starts from logOut's
     * state.
     */
    @After
    fun tearDown() = logOut()

    /** From [main], the home page's row of today's lotteries: [game]'s tile tapped; the game screen. */
    private fun AppRun.openFromTheHomePage(main: Activity, game: String): NavGardeLixActivity {
        // A lambda, so the row is looked up again on each poll instead of being held from one
        // moment.
        val row = { shown.findViewById<RecyclerView>(R.id.rvLottery) }
        // A row with no adapter yet counts as 0 items, so the wait goes on instead of throwing.
        follow(60_000) { it is MainActivity && (row()?.adapter?.itemCount ?: 0) >= Catalog.games.size }
        // The scroll repeats on every poll because a tile off screen is not among shownTexts until
        // it has been laid out.
        follow(30_000) { row().scrollToPosition(Catalog.games.indexOfFirst { g -> g.name == game }); game in shownTexts(row()) }
        tapText(row(), game)
        return follow { it is NavGardeLixActivity } as NavGardeLixActivity
    }

    /** From [main], the North lottery opened, then its back button: the game lobby (GardeLixListActivity) with its games. */
    private fun AppRun.lobbyFromTheLotteryScreen(main: Activity): Activity {
        openFromTheHomePage(main, "North lottery").findViewById<View>(R.id.btn_back).performClick()
        // Waiting for "Central lottery" to appear means the lobby's game list has loaded, not just
        // that the lobby activity started.
        return follow { it is GardeLixListActivity && "Central lottery" in shownTexts(it.window.decorView) }
    }

    @Test
    fun theLotteryScreensBackOpensTheGameLobbyWhereAPickedGameOpens() = AppRun().use { app ->
        val lobby = app.lobbyFromTheLotteryScreen(app.launch { it is MainActivity })
        assertTrue(lobby is GardeLixListActivity)
        // The lottery categories' games, each once.
        assertTrue(shownTexts(lobby.window.decorView).toString(),
            shownTexts(lobby.window.decorView).containsAll(listOf("1-minute lottery", "North lottery", "Central lottery")))

        tapText(lobby.window.decorView, "Central lottery")
        val game = app.follow { it is NavGardeLixActivity && "Central lottery" in shownTexts(it.window.decorView) }

        assertTrue(game is NavGardeLixActivity)
        // Picking a game records its code as the last game.
        assertEquals("vnmc", GameConfigManager.lastGameCode)
    }

    @Test
    fun theGameNameOpensTheLobbyPanelWithEachCategorysGames() = AppRun().use { app ->
        val game = app.openFromTheHomePage(app.launch { it is MainActivity }, "North lottery")
        app.follow { "North lottery" in shownTexts(game.findViewById(R.id.vietnam_rule_game_list_view)) }
        tapText(game.findViewById(R.id.vietnam_rule_game_list_view), "North lottery")
        // Only a visible panel counts, so a hidden GameLobbyFragment still held by the manager is
        // not matched.
        val panel = { game.supportFragmentManager.fragments.filterIsInstance<GameLobbyFragment>().firstOrNull { it.isVisible } }
        app.follow(10_000) { panel() != null }

        // A category's name, then its games.
        val shown = shownTexts(panel()!!.requireView())
        assertTrue(shown.toString(), shown.containsAll(listOf("Vietnam lottery", "North lottery", "Central lottery")))
        tapText(panel()!!.requireView(), "Central lottery")
        // The old screen is also a NavGardeLixActivity, so the new one must be a different
        // instance.
        val next = app.follow { it is NavGardeLixActivity && it !== game }
        assertTrue(game.isFinishing)
        assertTrue(next is NavGardeLixActivity)
        assertEquals("vnmc", GameConfigManager.lastGameCode)
    }

    @Test
    fun theLobbysMenuRefreshesTheBalanceBar() = AppRun().use { app ->
        val account = app.server.state.register("lobby03", "secret1".md5())
        app.server.state.post(account, 300.0, State.BILL_DEPOSIT, "Deposit")
        val lobby = app.lobbyFromTheLotteryScreen(app.logInFromTheHomeBar("lobby03")) as FragmentActivity
        // Money comes in while the lobby shows; opening its menu asks for the balance again.
        app.server.state.post(account, 200.0, State.BILL_DEPOSIT, "Deposit")
        lobby.findViewById<View>(R.id.iv_menu).performClick()
        // allFragments also searches nested fragments, and single() fails if there is no
        // MenuFragment or more than one.
        val money = { allFragments(lobby.supportFragmentManager.fragments).filterIsInstance<MenuFragment>().single().requireView().findViewById<TextView>(R.id.tv_money).text.toString() }
        // startsWith accepts 500 whatever decimals the formatting adds.
        app.follow(10_000) { money().startsWith("500") }

        assertTrue(money(), money().startsWith("500"))
    }
}
