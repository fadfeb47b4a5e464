/*
 * Robolectric tests that start the whole app through AppRun and check where the start lands. They
 * cover the home tab with its four tagged tabs, the tab each tap shows, and how server state set
 * before launch changes the first screen: a released version, maintenance or an unreachable host.
 * Each test runs inside AppRun().use, so the run is closed even when an assertion fails. Most
 * tests pass launch or follow a condition on the shown activity, then assert that same condition
 * on the activity they get back.
 */
package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.constants.CrashHandler
import app.discover.DiscoverFragment
import app.home2.HomeFragment
import app.mine.MineFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import menu.MenuFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.WebActivity
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import org.sytavik.wbpalmstar.uex11818.ui.money.MoneyFragment
import start.AppRun
import start.shows

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun startsOnTheHomeTabWithTheConfiguredNavigationBar() = AppRun().use { app ->
        val main = app.launch { it is MainActivity && shows<HomeFragment>(it) }

        assertTrue(main is MainActivity)
        assertTrue(shows<HomeFragment>(main))
        // Tabs are found by view tag, so each name here must match a tag on the navigation bar;
        // the name also serves as the assertion's message.
        for (tab in listOf("HOME", "FUNDS", "DISCOVER", "MINE")) {
            assertNotNull(tab, main.window.decorView.findViewWithTag<View>(tab))
        }
    }

    @Test
    fun tappingMineShowsTheMineTab() = AppRun().use { app ->
        val main = app.launch { it is MainActivity && shows<HomeFragment>(it) }

        // The tab's content is what takes the tap (nav_tab's onClick).
        main.window.decorView.findViewWithTag<ViewGroup>("MINE").getChildAt(0).performClick()
        app.follow { shows<MineFragment>(it) }

        assertTrue(shows<MineFragment>(main))
        assertFalse(shows<HomeFragment>(main))
    }

    /** The side menu in the tab's drawer: its header (profile block) is laid out in the page. */
    private fun showsTheMenu(activity: Activity) =
        activity.window.decorView.findViewById<View>(activity.resources.getIdentifier("block_profile", "id", activity.packageName)) != null &&
            (activity as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is MenuFragment }

    @Test
    fun tappingFundsShowsTheFundsTabWithTheSideMenu() = AppRun().use { app ->
        val main = app.launch { it is MainActivity && shows<HomeFragment>(it) }

        main.window.decorView.findViewWithTag<ViewGroup>("FUNDS").getChildAt(0).performClick()
        // showsTheMenu needs both the profile block in the window and a MenuFragment among the
        // child fragments of the activity's top-level fragments, so the wait covers the drawer's
        // fragment as well as the tab.
        app.follow { shows<MoneyFragment>(it) && showsTheMenu(it) }

        assertTrue(shows<MoneyFragment>(main))
        assertTrue(showsTheMenu(main))
    }

    @Test
    fun tappingDiscoverShowsTheDiscoverTabWithTheSideMenu() = AppRun().use { app ->
        val main = app.launch { it is MainActivity && shows<HomeFragment>(it) }

        main.window.decorView.findViewWithTag<ViewGroup>("DISCOVER").getChildAt(0).performClick()
        app.follow { shows<DiscoverFragment>(it) && showsTheMenu(it) }

        assertTrue(shows<DiscoverFragment>(main))
        assertTrue(showsTheMenu(main))
    }

    @Test
    fun aNewerVersionStopsAtTheUpdateInsteadOfOpeningTheMainScreen() = AppRun().use { app ->
        app.server.state.releasedVersion = "2_1.1.0"

        // The condition is a requested permission rather than an activity type, so the launch ends
        // at whichever screen asks for one.
        val shown = app.launch { shadowOf(it).lastRequestedPermission != null }

        assertFalse(shown is MainActivity)
        assertNotNull(shadowOf(shown).lastRequestedPermission)
    }

    @Test
    fun maintenanceOpensTheMaintenancePage() = AppRun().use { app ->
        app.server.state.maintaining = true

        val shown = app.launch { it is WebActivity }

        assertTrue(shown is WebActivity)
        // The page path is looked for in the text form of the intent's extras, so it passes
        // whichever extra carries it.
        assertTrue(shown.intent.extras.toString().contains("/wh.html"))
    }

    @Test
    fun aHostThatIsDownFallsBackToTheNext() = AppRun().use { app ->
        app.server.state.unreachableHosts += ApiUrl.getServerUrlList().first()

        val main = app.launch { it is MainActivity }

        assertTrue(main is MainActivity)
        // The base URL is then built from the second host of the same list, with the plat1 prefix.
        assertEquals("https://plat1.${ApiUrl.getServerUrlList()[1]}", ApiUrl.getBaseUrl())
    }

    /** The crash handler that the application installs stays once a screen goes (the main screen, made again as a rotation does). */
    @Test
    fun theCrashHandlerStaysWhenAScreenIsDestroyed() = AppRun().use { app ->
        val main = app.launch { it is MainActivity && shows<HomeFragment>(it) }
        app.recreated(main)
        // Checked after the recreation, so the handler must outlive the old activity's destroy;
        // the check is by type, so any CrashHandler instance passes.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashHandler)
    }
}
