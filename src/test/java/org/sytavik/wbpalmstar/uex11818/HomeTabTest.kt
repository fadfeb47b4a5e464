package org.sytavik.wbpalmstar.uex11818

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.game.adapter.GameListFragment
import app.game.adapter.HomeDetailContainerFragment
import app.home2.HomeBannerFragment
import app.home2.HomeFragment
import app.midedex.JackpotPrizeAdapter
import app.welralio.ZenvoDexSecondMenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.third_game.ZenvoDexActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import server.gameLaunches
import start.AppRun
import start.shownTexts
import start.shows

/** The home tab: its category bar and the pager of the categories' games, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {

    private fun banner(main: FragmentActivity): HomeBannerFragment? =
        main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<HomeBannerFragment>()?.firstOrNull()

    /** The page the home pager shows now (FragmentStateAdapter tags its pages "f" + item id). */
    private fun page(main: FragmentActivity): Fragment? {
        val banner = banner(main) ?: return null
        val pager = banner.requireView().findViewById<ViewPager2>(banner.binding.t.id)
        if (banner.pagerAdapter.itemCount == 0) return null
        return banner.childFragmentManager.findFragmentByTag("f" + banner.pagerAdapter.getItemId(pager.currentItem))
    }

    private fun pageShows(main: FragmentActivity, text: String) =
        page(main)?.view?.let { shownTexts(it).contains(text) } == true

    private fun barItem(main: FragmentActivity, category: String) = banner(main)?.binding?.q?.let { bar ->
        (0 until bar.childCount).map { bar.getChildAt(it) }.firstOrNull { shownTexts(it) == listOf(category) }
    }

    /** Taps the category bar's item of that name, as a user does, once the bar shows it (scrolled along to it). */
    private fun AppRun.tap(main: FragmentActivity, category: String) {
        var look = 0
        follow {
            banner(main)?.binding?.q?.let { bar -> bar.scrollToPosition(look++ % maxOf(1, bar.adapter?.itemCount ?: 1)) }
            barItem(main, category) != null
        }
        barItem(main, category)!!.performClick()
    }

    @Test
    fun theHomePageListsTheStandInsGames() = AppRun().use { app ->
        val main = app.launch { it is MainActivity } as FragmentActivity
        // The lottery's games and the slots' come in separate answers: both are waited for.
        val games = listOf("1-minute lottery", "Lucky Fruits", "Golden Dragon", "Treasure Reels")
        app.follow(60_000) { page(main) is GameListFragment && games.all { g -> pageShows(main, g) } }

        assertTrue(page(main) is GameListFragment)
        val shown = shownTexts(page(main)!!.requireView())
        // The hot page: the lottery's open games and the slots' games of the hot list.
        assertTrue(shown.toString(), shown.containsAll(games))
        // The category bar: the stand-in's categories by name.
        assertTrue(shownTexts(banner(main)!!.binding.q).containsAll(listOf("Hot", "Favourites", "Lottery", "Live casino", "Slots", "Sports")))
    }

    @Test
    fun tappingACategoryShowsThatCategorysGames() = AppRun().use { app ->
        val main = app.launch { it is MainActivity } as FragmentActivity
        app.follow(30_000) { pageShows(main, "Golden Dragon") }

        app.tap(main, "Sports")
        app.follow { pageShows(main, "SB Sports") }

        val page = page(main)
        assertTrue(page is HomeDetailContainerFragment)
        assertEquals(HomeFirstLevelMenuCategory.GameMenu.SP, (page as HomeDetailContainerFragment).homeCategory)
        assertTrue(pageShows(main, "SB Sports"))
    }

    @Test
    fun aGuestTappingFavouritesIsAskedToLogInAndStaysOnThePage() = AppRun().use { app ->
        val main = app.launch { it is MainActivity } as FragmentActivity
        app.follow(30_000) { pageShows(main, "Golden Dragon") }

        app.tap(main, "Favourites")
        app.follow(1_000)

        assertEquals("Please log in", ShadowToast.getTextOfLatestToast())
        assertTrue(page(main) is GameListFragment)
        assertEquals("Hot", banner(main)!!.categoryAdapter.let { it.getCategory(it.getSelectedPosition())?.typeName })
    }

    /** The DZ page HomeFragment lays over the home content (tagged with JackpotPrizeAdapter's name), once it shows. */
    private fun dzPage(main: FragmentActivity): Fragment? = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()
        ?.childFragmentManager?.findFragmentByTag(JackpotPrizeAdapter::class.simpleName)?.takeIf { it.view?.isShown == true }

    @Test
    fun theBarsDzItemShowsItsMakersGamesOverTheHomeTabAndAGameOpensItsPage() = AppRun().use { app ->
        app.server.state.bottomNav = listOf("HOME", "DZ", "MINE")
        app.server.state.bottomNavFirms["DZ"] = "SLOT"
        // The maker lets guests in, so its game opens without a login.
        app.server.state.guestGames = true
        // Tapped once the home page shows its games: the bar's item opens its page from the menu that comes with them.
        val main = app.launch { it is MainActivity && it.window.decorView.findViewWithTag<View>("DZ") != null && pageShows(it, "1-minute lottery") } as FragmentActivity

        main.window.decorView.findViewWithTag<ViewGroup>("DZ").getChildAt(0).performClick()
        val games = listOf("Lucky Fruits", "Golden Dragon", "Treasure Reels")
        app.follow { dzPage(main)?.view?.let { shownTexts(it).containsAll(games) } == true }

        val page = dzPage(main)
        assertTrue(page.toString(), page is ZenvoDexSecondMenuFragment)
        assertTrue(shownTexts(page!!.requireView()).toString(), shownTexts(page.requireView()).containsAll(games))

        // A user taps the game's picture on its tile.
        val list = page.requireView().findViewById<RecyclerView>(R.id.rvGame)
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_name)?.text == "Golden Dragon" }
            .findViewById<View>(R.id.game_icon).performClick()
        val game = app.follow { it is ZenvoDexActivity }
        assertTrue(game.toString(), game is ZenvoDexActivity)
        assertEquals(listOf("DZ", "dragon"), app.server.state.gameLaunches.single().let { listOf(it.firmType, it.gameCode) })
    }
}
