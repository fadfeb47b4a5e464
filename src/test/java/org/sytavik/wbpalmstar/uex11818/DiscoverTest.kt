package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.badge.TextCountBadge
import app.coroutine.md5
import app.discover.DiscoverFragment
import app.home2.HomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.list.GardeLixListActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik.MelnoVikActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_message.MyMessageActivity
import server.Notice
import server.RoutesPromo
import server.State
import server.extra
import server.setOf
import start.AppRun
import start.loggedIn
import start.logOut
import start.shownTexts
import start.shows

/** The Discover tab of a logged-in member: its counts from the stand-in, and the screens its entries open. */
@RunWith(RobolectricTestRunner::class)
class DiscoverTest {

    @After
    fun tearDown() {
        logOut()
    }

    /** The member [user] with a deposit of 500 (the first-deposit quest done, a free spin earned), a bonus to collect and an unread notice, on the Discover tab. */
    private fun AppRun.onTheDiscoverTab(user: String): Activity {
        val state = server.state
        val account = state.register(user, "secret1".md5())
        state.post(account, 500.0, State.BILL_DEPOSIT, "Deposit")
        RoutesPromo.award(state, account, RoutesPromo.RECHARGE, 12, "Deposit bonus", 15.0)
        state.notices.add(Notice(state.nextId(), account.userId, "Welcome", "Welcome to the platform", System.currentTimeMillis(), 5))
        state.extra.readIds.setOf(account.userId).add(RoutesPromo.ROULETTE.toString())
        val main = loggedIn(user)
        main.window.decorView.findViewWithTag<ViewGroup>("DISCOVER").getChildAt(0).performClick()
        return follow { shows<DiscoverFragment>(it) }
    }

    private fun badge(activity: Activity, id: Int) = activity.findViewById<TextView>(id).takeIf { it.isShown }?.text?.toString()

    @Test
    fun theBadgesShowTheCountsTheServerHolds() = AppRun().use { app ->
        val main = app.onTheDiscoverTab("discover01")
        val bar = main.window.decorView.findViewWithTag<View>("DISCOVER").findViewById<TextCountBadge>(R.id.view_read_count).countView
        app.follow { badge(it, R.id.quest_unread_badge) == "2" && badge(it, R.id.total_badge) == "2" && bar.text.toString() == "10" }

        // A bonus to collect; the first-deposit quest's reward to claim; both quests unread.
        assertEquals("1", badge(main, R.id.reward_badge))
        assertEquals("1", badge(main, R.id.quest_reward_badge))
        assertEquals("2", badge(main, R.id.quest_unread_badge))
        assertEquals("2", badge(main, R.id.total_badge))
        // The bar adds the four unread promotions, the unused free spin and the unread notice.
        assertEquals("10", bar.text.toString())
    }

    @Test
    fun eachEntryOpensItsScreen() = AppRun().use { app ->
        val main = app.onTheDiscoverTab("discover02")
        fun open(id: Int, until: (Activity) -> Boolean): Activity {
            app.backTo(main).findViewById<View>(id).performClick()
            return app.follow(until = until).also { assertTrue(it.javaClass.name, until(it)); it.finish() }
        }
        open(R.id.search_item) { it is GardeLixListActivity }
        open(R.id.product_item) { it is MelnoVikActivity }
        open(R.id.announce_item) { it is MyMessageActivity && "Welcome" in shownTexts(it.window.decorView) }

        // Home goes back to the home tab.
        app.backTo(main).findViewById<View>(R.id.home_button).performClick()
        app.follow { shows<HomeFragment>(it) }
        assertTrue(shows<HomeFragment>(main))
    }
}
