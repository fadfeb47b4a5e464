/*
 * Robolectric tests of the VIP screens. Each member is registered with a deposit on the server
 * state, logged in, and taken through the Mine tab so their VIP data loads before the home VIP
 * icon (R.id.m) is tapped. From the VIP screen the tests go on to the rewards, details and
 * relegation screens. Each one waits with follow for the screen and texts it asserts. logOut runs
 * after every test, failed ones included.
 */
package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.md5
import app.home2.HomeFragment
import app.mine.MineFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.vip.VipActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.vip.VipRelegationActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.vip.vip_details.VipDetailActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.vip.vip_receive_rewards.VipReceiveRewardsActivity
import server.State
import server.extra
import start.AppRun
import start.logOut
import start.loggedIn
import start.shownTexts
import start.shows

/** The VIP screens, reached from the app's start by a logged-in member. */
@RunWith(RobolectricTestRunner::class)
class VipTest {

    @After
    fun tearDown() {
        logOut()
    }

    /** A member with [deposit] deposited, logged in; the Mine tab loaded their VIP data, then back on the home tab. */
    private fun AppRun.vipMember(user: String, deposit: Double): Activity {
        // The password is registered as its MD5 hash, the same hash the login sends.
        val account = server.state.register(user, "secret1".md5())
        server.state.post(account, deposit, State.BILL_DEPOSIT, "Deposit")
        val main = loggedIn(user)
        main.window.decorView.findViewWithTag<ViewGroup>("MINE").getChildAt(0).performClick()
        // Waiting for the V3 text makes sure the Mine tab has fetched the member's level before
        // going back home.
        follow { shows<MineFragment>(it) && shownTexts(it.window.decorView).contains("V3 ") }
        main.window.decorView.findViewWithTag<ViewGroup>("HOME").getChildAt(0).performClick()
        follow { shows<HomeFragment>(it) }
        return main
    }

    @Test
    fun theHomeVipIconShowsTheMembersLevelAndGrowth() = AppRun().use { app ->
        val main = app.vipMember("vipper01", 2500.0)
        main.findViewById<View>(R.id.m).performClick()
        // Waits for the Valid bet text, not only the activity, so the level card is filled in
        // before it is read.
        val vip = app.follow { it is VipActivity && shownTexts(it.window.decorView).any { t -> t.startsWith("Valid bet") } }
        val texts = shownTexts(vip.window.decorView)
        // 2500 deposited: VIP 3, 2,500 of growth, on the way to VIP 4.
        assertEquals("3", vip.findViewById<TextView>(R.id.tv_vip_card_level).text.toString())
        assertTrue(texts.toString(), texts.any { it.contains("growth 2,500") })
        assertTrue(texts.toString(), texts.contains("VIP3 privileges"))
    }

    @Test
    fun aPromotionRewardIsReceivedAndCredited() = AppRun().use { app ->
        val main = app.vipMember("vipper02", 2500.0)
        main.findViewById<View>(R.id.m).performClick()
        val vip = app.follow { it is VipActivity }
        vip.findViewById<View>(R.id.btn_receive_rewards).performClick()
        // Waits until the shown tab's list has rows, because the rewards arrive after the screen
        // opens.
        val rewards = app.follow { it is VipReceiveRewardsActivity && rows(it).isNotEmpty() }
        // The promotion tab: one level-up reward a level reached (10 a level), the current level first.
        val first = rows(rewards).first()
        assertEquals("VIP3 reward 30", (first.getChildAt(0) as TextView).text.toString())
        // The balance is read from the server's account record, so the credit is checked where the
        // claim lands, not in the UI.
        val before = app.server.state.accounts.values.first { it.userName == "vipper02" }.balance
        first.getChildAt(1).performClick()
        // The row's second child reads Received once the claim is answered; only then is the
        // balance read again.
        app.follow { rows(it).firstOrNull()?.let { r -> (r.getChildAt(1) as TextView).text == "Received" } == true }
        val after = app.server.state.accounts.values.first { it.userName == "vipper02" }.balance
        // VIP 3 pays 3 × 10 = 30, so the balance grows by exactly that amount.
        assertEquals(before + 30.0, after, 0.001)
    }

    @Test
    fun theVipDetailsShowEachRewardsTurnoverRatio() = AppRun().use { app ->
        val main = app.vipMember("vipper03", 2500.0)
        main.findViewById<View>(R.id.m).performClick()
        val vip = app.follow { it is VipActivity }
        vip.findViewById<View>(R.id.ll_vip_instruction).performClick()
        val detail = app.follow { it is VipDetailActivity && shownTexts(it.window.decorView).any { t -> t.startsWith("Vip turnover ratio") } }
        // The promotion, weekly and monthly rewards with the turnover the platform asks of each.
        val texts = shownTexts(detail.window.decorView)
        // Three rewards, with ratios 1.0, 2.0 and 3.0, one line each.
        assertTrue(texts.toString(), texts.containsAll((1..3).map { "Vip turnover ratio format $it.0" }))
    }

    @Test
    fun theRelegationRulesShowTheGrowthThatKeepsEachLevel() = AppRun().use { app ->
        app.server.state.extra.vipRelegation = true
        val main = app.vipMember("vipper04", 2500.0)
        main.findViewById<View>(R.id.m).performClick()
        val vip = app.follow { it is VipActivity }
        vip.findViewById<View>(R.id.ll_vip_relegation).performClick()
        val rules = app.follow { it is VipRelegationActivity }
        // Each level from VIP1 up is kept with half the growth it took (the stand-in's rule).
        val texts = shownTexts(rules.window.decorView).filter { it.endsWith("to keep the level") }
        // There are five lines, one per level from VIP1 up. Index 2 is the third line, VIP3, and
        // its 1,000 is half of the 2,000 that level takes under that rule.
        assertEquals(texts.toString(), 5, texts.size)
        assertTrue(texts.toString(), texts[2].startsWith("VIP3: growth 1,000"))
    }

    /** The reward rows of the rewards screen's shown tab. */
    private fun rows(activity: Activity): List<ViewGroup> {
        // Only the first visible fragment is read, which is the shown tab. With none visible, or
        // no list yet, the result is empty, which the waits treat as not ready.
        val fragment = (activity as FragmentActivity).supportFragmentManager.fragments.firstOrNull { it.isVisible } ?: return emptyList()
        val list = fragment.view?.findViewById<RecyclerView>(R.id.rv_awards) ?: return emptyList()
        // Only rows the RecyclerView has laid out as children are returned, so rewards off the
        // screen are not in the list.
        return (0 until list.childCount).map { list.getChildAt(it) as ViewGroup }
    }
}
