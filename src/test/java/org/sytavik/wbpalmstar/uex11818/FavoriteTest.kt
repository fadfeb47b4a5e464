/*
 * Checks starring and unstarring slot games in the home's Slots lobby under Robolectric, on a tall
 * screen, plus a direct check of ZenvoDexAdapter's rows. onTheSlotsLobby logs in, finds and clicks
 * the Slots entry, then waits until FavoriteViewModel's refreshState changes. games, favourites
 * and star locate views through HomeFragment, HomeBannerFragment, the resumed and shown
 * ZenvoDexSecondMenuFragment, and its rvGame list. Each lobby test asserts both on the member's
 * entry in the server's favorites map and on what the lobby shows.
 */
package org.sytavik.wbpalmstar.uex11818

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.md5
import app.home2.HomeBannerFragment
import app.home2.HomeFragment
import app.viewmodel.AppViewModelFactory
import app.viewmodel.FavoriteViewModel
import app.welralio.ZenvoDexSecondMenuFragment
import app.welralio.ZenvoDexAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.JackpotDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.jackpot.JackpotBannerView
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppRun
import start.logInFromTheHomeBar
import start.logOut
import start.shownTexts

/** Favourite games: the star on a maker's game in the home's Slots lobby, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
// A tall screen, so the lobby lays out its favourites row and the maker's games together.
@Config(qualifiers = "h1600dp")
class FavoriteTest {

    @After
    fun tearDown() {
        // Logging out after each test means the next AppRun starts without a session.
        logOut()
    }

    /**
     * Every step is null-safe, so callers can poll it before the home fragment or its banner
     * exists.
     */
    private fun banner(main: FragmentActivity): HomeBannerFragment? =
        main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<HomeBannerFragment>()?.firstOrNull()

    /** The Slots lobby's game list, once its page shows. */
    private fun games(main: FragmentActivity): RecyclerView? =
        banner(main)?.childFragmentManager?.fragments?.filterIsInstance<ZenvoDexSecondMenuFragment>()
            ?.firstOrNull { it.isResumed && it.view?.isShown == true }?.view?.findViewById(R.id.rvGame)

    /** The lobby's favourites row (its title and games), if it shows. */
    private fun favourites(main: FragmentActivity): List<String>? = games(main)?.let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<View>(R.id.hor_recyclerview) != null }
    }?.let { shownTexts(it) }

    /** The star of [game]'s tile in the lobby's list of the maker's games. */
    private fun star(main: FragmentActivity, game: String): View? = games(main)?.let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<View>(R.id.hor_recyclerview) == null && it.findViewById<TextView>(R.id.tv_name)?.text == game }
    }?.findViewById(R.id.iv_favorite)

    /** From the start, logged in, on the home's Slots lobby showing [game]. */
    private fun AppRun.onTheSlotsLobby(account: String, game: String): FragmentActivity {
        // The cast is needed for the fragment-manager and ViewModelProvider lookups below.
        val main = logInFromTheHomeBar(account) as FragmentActivity
        // Waits until the view reached through the banner binding's q shows Slots anywhere among
        // its texts.
        follow { banner(main)?.binding?.q?.let { "Slots" in shownTexts(it) } == true }
        // look counts wait rounds. Each round scrolls to look % 8, so positions 0 to 7 are cycled:
        // rounds 8 and 9 go back to 0 and 1.
        var look = 0
        // The child whose shown texts are exactly Slots. An exact list match skips children that
        // also show other text.
        val item = {
            banner(main)!!.binding.q.let { bar -> (0 until bar.childCount).map { bar.getChildAt(it) }.firstOrNull { shownTexts(it) == listOf("Slots") } }
        }
        follow { banner(main)!!.binding.q.scrollToPosition(look++ % 8); item() != null }
        // Choosing the category loads the member's favourites: the lobby is ready once they came.
        val favouritesLoaded = ViewModelProvider(main, AppViewModelFactory.getInstance())[FavoriteViewModel::class.java].refreshState
        // The current value is kept so the wait can detect a new refresh by identity with !==,
        // even when the new value is equal to the old.
        val before = favouritesLoaded.value
        item()!!.performClick()
        follow { favouritesLoaded.value !== before && star(main, game) != null }
        return main
    }

    @Test
    fun aGameStarredInTheSlotsLobbyShowsInItsFavourites() = AppRun().use { app ->
        val account = app.server.state.register("fave01", "secret1".md5())
        val main = app.onTheSlotsLobby("fave01", "Golden Dragon")

        star(main, "Golden Dragon")!!.performClick()
        // The server set, the favourites row and the selected star are awaited together, since the
        // click updates them separately.
        app.follow {
            app.server.state.favorites[account.userId].orEmpty().isNotEmpty() && favourites(main)?.contains("Golden Dragon") == true &&
                star(main, "Golden Dragon")?.isSelected == true
        }

        // The set must hold exactly this key and nothing else.
        assertEquals(setOf("d:DZ:SLOT:dragon"), app.server.state.favorites[account.userId])
        // FAVORITE is matched alongside the game, so the row as a whole must show, not just one
        // tile.
        assertTrue(favourites(main).toString(), favourites(main)!!.containsAll(listOf("FAVORITE", "Golden Dragon")))
        assertTrue(shownTexts(games(main)!!).toString(), star(main, "Golden Dragon")?.isSelected == true)
    }

    @Test
    fun aFavouriteFromTheServerShowsAndUnstarringItRemovesIt() = AppRun().use { app ->
        val account = app.server.state.register("fave02", "secret1".md5())
        // Seeds the member's favourites before login, so the lobby receives them from the server
        // rather than from a tap.
        app.server.state.favorites[account.userId] = java.util.concurrent.ConcurrentHashMap.newKeySet<String>().apply { add("d:DZ:SLOT:reels") }
        val main = app.onTheSlotsLobby("fave02", "Treasure Reels")
        app.follow { favourites(main)?.contains("Treasure Reels") == true && star(main, "Treasure Reels")!!.isSelected }
        assertTrue(favourites(main).toString(), favourites(main)!!.contains("Treasure Reels"))

        star(main, "Treasure Reels")!!.performClick()
        // favourites is null once no row holds a hor_recyclerview, so removing the last favourite
        // removes the whole row.
        app.follow { app.server.state.favorites[account.userId].orEmpty().isEmpty() && favourites(main) == null }

        assertTrue(app.server.state.favorites[account.userId].orEmpty().isEmpty())
        assertEquals(null, favourites(main))
        assertFalse(star(main, "Treasure Reels")!!.isSelected)
    }

    @Test
    fun theAcewinfishLobbyShowsItsJackpotRowAboveItsGames() = AppRun().use { app ->
        val main = app.launch { it is MainActivity }
        // Every callback is empty, and the two-argument check always returns true. Only the rows
        // the adapter lays out are tested.
        val lobby = ZenvoDexAdapter("SECOND_MENU", {}, {}, { _, _ -> true }, {}, { _, _ -> })
        lobby.setFirmCode("acewinfish")
        lobby.setGamesByFirm(mapOf("acewinfish" to listOf(ZenvoDexOutput.ThirdDict().apply { firmCode = "acewinfish"; gameName = "Ocean King" })))
        lobby.filter("SECOND_MENU", null)
        JackpotDataManager.isShowAcewinfish = true
        try {
            val list = RecyclerView(main).apply { layoutManager = LinearLayoutManager(main); adapter = lobby }
            // An exact 1080 by 1920 measure and layout make the RecyclerView bind and add its rows
            // without being attached to a window, so childCount counts them.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)

            // Two rows: the jackpot banner at index 0, above the single game.
            assertEquals(2, list.childCount)
            assertTrue(list.getChildAt(0) is JackpotBannerView)
            assertEquals("Ocean King", list.getChildAt(1).findViewById<TextView>(R.id.tv_name).text.toString())
        } finally {
            // The flag is static, so resetting it in finally keeps later tests from getting the
            // jackpot row.
            JackpotDataManager.isShowAcewinfish = false
        }
    }

    /** A star's tap changes the lobby's rows on the main thread, not under the list while the main thread lays it out. */
    @Test
    fun unstarringChangesTheLobbysRowsOnTheMainThread() = AppRun().use { app ->
        val account = app.server.state.register("fave03", "secret1".md5())
        app.server.state.favorites[account.userId] = java.util.concurrent.ConcurrentHashMap.newKeySet<String>().apply { add("d:DZ:SLOT:reels") }
        val main = app.onTheSlotsLobby("fave03", "Treasure Reels")
        app.follow { favourites(main)?.contains("Treasure Reels") == true && star(main, "Treasure Reels")!!.isSelected }
        val lobby = games(main)!!.adapter!!
        // The row count is sampled before the tap.
        val rows = lobby.itemCount

        star(main, "Treasure Reels")!!.performClick()
        // The main thread is busy for a while: the rows the list was told of stay until it runs the change.
        Thread.sleep(500)
        // Thread.sleep does not run the paused main looper. A change made off the main thread
        // would already show in itemCount, so equality means the change is still queued.
        assertEquals(rows, lobby.itemCount)
        // follow then runs the main looper, letting the queued change remove the row.
        app.follow { app.server.state.favorites[account.userId].orEmpty().isEmpty() && favourites(main) == null }
        assertEquals(null, favourites(main))
    }
}
