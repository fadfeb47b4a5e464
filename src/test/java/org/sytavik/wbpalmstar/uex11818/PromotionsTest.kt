/*
 * Drives the promotion screens end to end under Robolectric. Each test opens an AppRun, seeds the
 * in-memory server state (accounts, bills, bets, awarded rewards), logs in, and reaches a screen
 * by its menu or an app.util opener. It then waits with app.follow until the screen reflects the
 * server's answers, and asserts on both the shown texts and the server's records (balance, bills,
 * reward status). Setup has to come before login or opening the page, because the screens read the
 * state only when they load. The helpers registeredAndLoggedIn, bet, promoCodePage, roulettePage
 * and spin share that setup and waiting.
 */
package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import app.util.openDranoDor
import app.util.openReturnEvent
import app.util.openRouletteDetail
import app.roulette.RouletteWithdrawDialog
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import extensions.formatNumber
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.relief_fund.DranoDorActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.roulette.RouletteDetailActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.roulette.RouletteView
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.returnevent.ReturnEventActivity
import roulette.RouletteWinDialog
import server.Bet
import server.RoutesPromo
import server.extra
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import org.sytavik.wbpalmstar.uex11818.ui.promotion.PromotionActivity
import org.sytavik.wbpalmstar.uex11818.ui.promotion.PromotionDetailActivity
import android.widget.TextView
import app.util.openPromoCode
import org.sytavik.wbpalmstar.uex11818.ui.promotion.promotion_code.PromotionCodeActivity
import start.confirmDialog
import ui.promotion.PromotionCodeSuccessDialog
import androidx.fragment.app.FragmentActivity
import app.coroutine.md5
import app.discover.DiscoverFragment
import app.util.openNavPage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.TaskType
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro.RaldaTroActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.thirdrebate.RebateSuccessDialog
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.thirdrebate.ThirdRebateActivity
import server.Account
import server.State
import start.AppRun
import start.loggedIn
import start.texts
import start.shows
import start.logOut
import start.tapText

/** The promotion screens (rebates, missions, roulette, relief fund, return event), reached from the app's start by a logged-in user. */
@RunWith(RobolectricTestRunner::class)
class PromotionsTest {

    @After
    fun tearDown() {
        logOut()
    }

    /**
     * Gathers the texts under the whole window, so lists, buttons and titles can all be searched
     * with contains.
     */
    private fun shownTexts(activity: Activity) = texts(activity.window.decorView)

    /** The user registered with the stand-in, then logged in on the home tab as the login screen does. */
    private fun AppRun.registeredAndLoggedIn(user: String): Pair<Activity, Account> {
        // The account is registered straight in the server state before login, so loggedIn finds
        // it. The returned Account is the object whose balance the tests later assert on after the
        // app's requests.
        val account = server.state.register(user, "secret1".md5())
        return loggedIn(user) to account
    }

    @Test
    fun thirdPartyRebateIsClaimedToTheBalance() = AppRun().use { app ->
        val (main, account) = app.registeredAndLoggedIn("rebate01")
        // Balance 2000, then 1000 moved out to PG. The rebate list is built from that transfer
        // out, which is why PG must appear in it below.
        app.server.state.post(account, 2000.0, State.BILL_DEPOSIT, "Deposit")
        app.server.state.post(account, -1000.0, State.BILL_TRANSFER_OUT, "Transfer out", "PG")

        // Opened as the app's nav routing opens it; follow then returns the activity and the cast
        // fixes its type for getBindingOf.
        openNavPage(main, NavPage.Others.ThirdRebate)
        val rebate = app.follow { it is ThirdRebateActivity } as ThirdRebateActivity
        val button = rebate.getBindingOf().actionButton
        // Nothing claimed yet: once that answer is in, the button asks for the rebate list.
        app.follow { button.text == rebate.getString(R.string.third_rebate_check) }
        // The first tap only asks for the list; the claim needs a second tap once the label has
        // changed.
        button.performClick()
        // The list's answer turns the button into the claim.
        app.follow { button.text == rebate.getString(R.string.third_rebate_claim) && rebate.getBindingOf().rvRebate.visibility == View.VISIBLE && texts(rebate.getBindingOf().rvRebate).isNotEmpty() }
        // The list's texts serve as the failure message, so a missing PG row shows what was listed
        // instead.
        assertTrue(texts(rebate.getBindingOf().rvRebate).toString(), texts(rebate.getBindingOf().rvRebate).any { it.contains("PG") })
        button.performClick()
        // The dialog appears only after the claim's answer, so the asserts below wait for it.
        app.follow { shows<RebateSuccessDialog>(it) }

        assertTrue(shows<RebateSuccessDialog>(rebate))
        // 2000 deposited − 1000 transferred out + 5 rebate = 1005.
        assertEquals(1005.0, account.balance, 0.001)
        // The claim must also leave a bill of type "Third-party rebate" for 5, not just raise the
        // balance.
        assertTrue(app.server.state.billsOf(account).any { it.typeName == "Third-party rebate" && it.amount == 5.0 })
        // Closing the dialog shows the rebate claimed so far.
        (rebate as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<RebateSuccessDialog>().single().dismiss()
        // Waited for, because the title is refreshed only after the dialog is dismissed.
        app.follow { rebate.getBindingOf().titleText.text.endsWith(" 5") }
        assertTrue(rebate.getBindingOf().titleText.text.toString(), rebate.getBindingOf().titleText.text.endsWith(" 5"))
    }

    @Test
    fun thePromotionsListShowsTheServersPromotionsAndATapShowsOnesDetail() = AppRun().use { app ->
        val (main, _) = app.registeredAndLoggedIn("promo01")

        // The Discover tab's promotions item opens the promotions on their bonus tab.
        main.window.decorView.findViewWithTag<ViewGroup>("DISCOVER").getChildAt(0).performClick()
        // The Discover tab is found by its view tag and its first child clicked; follow waits
        // until the fragment is showing.
        val discover = app.follow { shows<DiscoverFragment>(it) }
        discover.findViewById<View>(R.id.scan_item).performClick()
        // Waits for all three tabs, so getTabAt(0) below has a tab to click.
        val promotions = app.follow { it is PromotionActivity && it.findViewById<TabLayout>(R.id.tab_layout).tabCount == 3 }
        val tabs = promotions.findViewById<TabLayout>(R.id.tab_layout)
        tabs.getTabAt(0)!!.view.performClick()
        val list = promotions.findViewById<RecyclerView>(R.id.rv_promotion)
        // The general promotions: the two activities of the promotion list, then the five images.
        app.follow { list.adapter?.itemCount == 7 && list.childCount > 2 }
        assertEquals(7, list.adapter!!.itemCount)

        // The third row is the "Lucky roulette" image: its detail shows its title.
        list.getChildAt(2).findViewById<View>(R.id.card_view).performClick()
        val detail = app.follow { it is PromotionDetailActivity && shownTexts(it).contains("Lucky roulette") }
        assertEquals("Lucky roulette", detail.findViewById<TextView>(R.id.title_view).text.toString())
    }

    @Test
    fun aBonusIsClaimedFromThePromotionsBonusTab() = AppRun().use { app ->
        val (main, account) = app.registeredAndLoggedIn("promo02")
        // The reward is awarded before the promotions open, so the bonus tab's first load lists it
        // with its claim button.
        val reward = RoutesPromo.award(app.server.state, account, RoutesPromo.RECHARGE, 12, "Deposit bonus", 15.0)

        main.window.decorView.findViewWithTag<ViewGroup>("DISCOVER").getChildAt(0).performClick()
        val discover = app.follow { shows<DiscoverFragment>(it) }
        discover.findViewById<View>(R.id.scan_item).performClick()
        // Waits until the list has rows and one shows the claim label, so the button clicked below
        // belongs to a loaded reward.
        val promotions = app.follow { it is PromotionActivity && it.findViewById<RecyclerView>(R.id.rv_promotion).childCount > 0 && shownTexts(it).contains(it.getString(R.string.bonus_claim)) }
        assertTrue(shownTexts(promotions).toString(), shownTexts(promotions).contains("Deposit bonus"))

        promotions.findViewById<View>(R.id.tv_btn_text).performClick()
        // Waits on both sides: the server has marked the reward claimed (status 2) and the screen
        // shows the claimed label.
        app.follow { reward.status == 2 && shownTexts(it).contains(it.getString(R.string.bonus_claimed)) }

        assertEquals(2, reward.status)
        // The balance was 0 before the claim, so 15 is exactly the awarded amount.
        assertEquals(15.0, account.balance, 0.001)
        assertTrue(shownTexts(promotions).toString(), shownTexts(promotions).contains(promotions.getString(R.string.bonus_claimed)))
    }

    @Test
    fun aClaimedBonusIsListedOnceInTheBonusTab() = AppRun().use { app ->
        val (main, account) = app.registeredAndLoggedIn("promo03")
        val reward = RoutesPromo.award(app.server.state, account, RoutesPromo.RECHARGE, 12, "Deposit bonus", 15.0)

        main.window.decorView.findViewWithTag<ViewGroup>("DISCOVER").getChildAt(0).performClick()
        val discover = app.follow { shows<DiscoverFragment>(it) }
        discover.findViewById<View>(R.id.scan_item).performClick()
        val promotions = app.follow { it is PromotionActivity && it.findViewById<RecyclerView>(R.id.rv_promotion).childCount > 0 && shownTexts(it).contains(it.getString(R.string.bonus_claim)) }
        promotions.findViewById<View>(R.id.tv_btn_text).performClick()
        // Same claim as the test above; only the list's size after the reload is checked.
        app.follow { reward.status == 2 && shownTexts(it).contains(it.getString(R.string.bonus_claimed)) }

        // The list reloaded after the claim holds the one reward once, not once per page-one answer.
        assertEquals(1, promotions.findViewById<RecyclerView>(R.id.rv_promotion).adapter?.itemCount)
    }

    /** The promo-code page as the app opens it, once its description has come. */
    private fun AppRun.promoCodePage(main: Activity): Activity {
        // Opened as the app opens it; the wait for a non-empty description keeps the code from
        // being typed before the page has loaded.
        openPromoCode(main)
        return follow { it is PromotionCodeActivity && it.findViewById<TextView>(R.id.tv_content).text.isNotEmpty() }
    }

    @Test
    fun aPromoCodeTheServerHoldsCreditsItsBonus() = AppRun().use { app ->
        val (main, account) = app.registeredAndLoggedIn("code01")

        val page = app.promoCodePage(main)
        // A code the server holds; its bonus is 50.
        page.findViewById<EditText>(R.id.et_code).setText("welcome")
        page.findViewById<View>(R.id.tv_submit).performClick()
        app.follow { shows<PromotionCodeSuccessDialog>(it) }

        assertTrue(shows<PromotionCodeSuccessDialog>(page))
        assertEquals(50.0, account.balance, 0.001)
        // After a successful submit the code field is emptied.
        assertEquals("", page.findViewById<EditText>(R.id.et_code).text.toString())
    }

    @Test
    fun aWrongPromoCodeShowsTheServersError() = AppRun().use { app ->
        val (main, account) = app.registeredAndLoggedIn("code02")

        val page = app.promoCodePage(main)
        page.findViewById<EditText>(R.id.et_code).setText("NOSUCHCODE")
        page.findViewById<View>(R.id.tv_submit).performClick()
        // A refused code shows a confirm dialog instead of the success dialog.
        app.follow { confirmDialog() != null }

        assertTrue(texts(confirmDialog()!!.window!!.decorView).toString(), texts(confirmDialog()!!.window!!.decorView).contains("Invalid promo code"))
        // Nothing is credited for a refused code.
        assertEquals(0.0, account.balance, 0.001)
    }

    @Test
    fun missionRewardIsClaimedFromTheQuestCentre() = AppRun().use { app ->
        val (main, account) = app.registeredAndLoggedIn("quest01")
        // Deposit of 100, so the balance before the claim is known.
        app.server.state.post(account, 100.0, State.BILL_DEPOSIT, "Deposit")

        main.window.decorView.findViewWithTag<ViewGroup>("DISCOVER").getChildAt(0).performClick()
        val discover = app.follow { shows<DiscoverFragment>(it) }
        discover.findViewById<View>(R.id.quest_item).performClick()
        // The daily quests load first; waiting for one of them shows the tabs are ready to switch.
        val quests = app.follow { it is RaldaTroActivity && shownTexts(it).contains("Bet 1000 today") }
        // The daily quests show first; the first-deposit quest is a basic one.
        quests.window.decorView.findViewById<ViewGroup>(R.id.ll_types).let { tabs ->
            (0 until tabs.childCount).map { tabs.getChildAt(it) as TextView }.first { it.text == quests.getString(TaskType.BASIC.titleRes) }.performClick()
        }
        // Switching tabs loads the basic quests; the claim button below is taken from that list.
        app.follow { shownTexts(it).contains("First deposit") }
        assertTrue(shownTexts(quests).toString(), shownTexts(quests).contains("First deposit"))

        quests.findViewById<View>(R.id.tv_quest_claim).performClick()
        // The claim's result is announced by a toast, so any toast ends the wait.
        app.follow { ShadowToast.getTextOfLatestToast() != null }

        // 100 deposited + 10 mission reward = 110.
        assertEquals(110.0, account.balance, 0.001)
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("10"))
    }

    /** A settled bet of [money] that [won] back, placed now. */
    private fun AppRun.bet(account: Account, money: Double, won: Double) {
        // The bet is added straight to the server's bets, so it is there before the screen asks.
        val state = server.state
        // nextId is called twice, so the bet's id and the number in its order string differ. The
        // bet's time is now, so it counts as today's.
        state.bets.add(Bet(state.nextId(), "O${state.nextId()}", account.userId, "1", "Lottery", "1", "1", "Big", "Big", 2.0, money, System.currentTimeMillis()).apply {
            // Status 1 when something came back, 2 otherwise; the relief and return tests pass won
            // = 0, so their bets are status 2 with no win.
            status = if (won > 0) 1 else 2
            winMoney = won
        })
    }

    /** The roulette page as the app opens it, once the stand-in's roulette (draws left: [draws]) and wheel have come. */
    private fun AppRun.roulettePage(main: Activity, draws: Long): RouletteDetailActivity {
        // Draws left are read from PromotionManager after the page's request. Waiting for the
        // expected count and a labelled wheel means both answers have arrived.
        openRouletteDetail(main)
        return follow {
            it is RouletteDetailActivity && PromotionManager.getDrawTimes() == draws && it.findViewById<RouletteView>(R.id.roulette_view).labels.any { label -> label.isNotEmpty() }
        } as RouletteDetailActivity
    }

    /** A tap on the wheel's centre button draws; the wheel turns for three seconds, then the roulette is read again and the win shows. */
    private fun AppRun.spin(roulette: RouletteDetailActivity) {
        // Remembers the reward count first, so the wait below can tell when this spin has been
        // recorded.
        val wheel = roulette.findViewById<RouletteView>(R.id.roulette_view)
        val rewards = server.state.extra.rewards.size
        // A DOWN then an UP at the wheel's centre make one tap on the centre button.
        // MotionEvent.obtain takes down time and event time 0, then action, x, y and meta state.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, wheel.width / 2f, wheel.height / 2f, 0))
        }
        // The server records the prize before the wheel stops; the count growing shows the draw
        // request has been answered.
        follow { server.state.extra.rewards.size > rewards }
        // Advances the main looper 4 seconds, past the wheel's three-second turn, so the win
        // dialog can open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        follow { shows<RouletteWinDialog>(it) }
    }

    @Test
    fun rouletteSpinWinsAPrize() = AppRun().use { app ->
        val (main, account) = app.registeredAndLoggedIn("wheel01")
        app.server.state.post(account, 100.0, State.BILL_DEPOSIT, "Deposit")

        // One draw left: enough for the single spin below.
        val roulette = app.roulettePage(main, 1L)
        // The wheel shows the stand-in's prizes, in its order.
        assertEquals(listOf("1", "2", "5", "8", "18", "88"), roulette.findViewById<RouletteView>(R.id.roulette_view).labels)
        app.spin(roulette)

        assertTrue(shows<RouletteWinDialog>(roulette))
        // One spin used and one reward recorded for this user, both counted from the server state.
        assertEquals(1, app.server.state.extra.spinsUsed[account.userId])
        assertEquals(1, app.server.state.extra.rewards.count { it.userId == account.userId })
    }

    @Test
    fun theRouletteWinnersListShowsTheServersWinners() = AppRun().use { app ->
        val (main, account) = app.registeredAndLoggedIn("wheel02")
        app.server.state.post(account, 100.0, State.BILL_DEPOSIT, "Deposit")
        val roulette = app.roulettePage(main, 1L)
        app.spin(roulette)
        // single fails if the spin left anything other than exactly one reward for this user; its
        // amount is what the winners row must show.
        val won = app.server.state.extra.rewards.single { it.userId == account.userId }.amount

        // Opened again, the page asks for the winners: the spin just made is among them.
        openRouletteDetail(main)
        // A new activity (!== the first one), waited for until its winners list holds this user's
        // masked name.
        val again = app.follow { it is RouletteDetailActivity && it !== roulette && texts(it.findViewById(R.id.rv_information)).contains("wh***2") }
        val row = texts(again.findViewById(R.id.rv_information))
        // The first three texts of the list are the newest winner's name, the winning label and
        // the amount formatted as the app formats it.
        assertEquals(listOf("wh***2", again.getString(R.string.roulette_winning_label), won.formatNumber()), row.take(3))
    }

    @Test
    fun theRoulettesMoneyIsReceivedOnceItReachesTheLimit() = AppRun().use { app ->
        val (main, account) = app.registeredAndLoggedIn("wheel03")
        // Earlier spins won 12, over the stand-in's limit of 10: the page's withdraw button works.
        RoutesPromo.award(app.server.state, account, RoutesPromo.ROULETTE, 8, "Lucky roulette", 12.0)

        openRouletteDetail(main)
        // The withdraw button is clickable only once the page has the roulette's money, so this
        // wait marks the page as loaded.
        val roulette = app.follow { it is RouletteDetailActivity && it.findViewById<View>(R.id.tv_withdraw).isClickable }
        roulette.findViewById<View>(R.id.tv_withdraw).performClick()
        app.follow { shows<RouletteWithdrawDialog>(it) }
        // single: exactly one withdraw dialog must be among the activity's fragments.
        val dialog = (roulette as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<RouletteWithdrawDialog>().single()
        // The dialog's Withdraw receives the money.
        tapText(dialog.requireView(), dialog.getString(R.string.withdraw))
        // The success panel shows only after the server accepts the withdraw.
        app.follow { dialog.requireView().findViewById<View>(R.id.cl_success).isShown }

        // The whole 12 awarded reaches the balance, and the reward is marked status 2.
        assertEquals(12.0, account.balance, 0.001)
        assertTrue(app.server.state.extra.rewards.single { it.userId == account.userId }.status == 2)
        // The expected text is built from the same format string and currency, so the check does
        // not depend on the translation.
        assertEquals(dialog.getString(R.string.withdraw_success_desc_format, "10 " + AppConfigManager.getCurrency()),
            dialog.requireView().findViewById<TextView>(R.id.tv_withdraw_success_desc).text.toString())
    }

    @Test
    fun aRefusedRouletteWithdrawShowsTheServersMessage() = AppRun().use { app ->
        val (main, account) = app.registeredAndLoggedIn("wheel04")
        RoutesPromo.award(app.server.state, account, RoutesPromo.ROULETTE, 8, "Lucky roulette", 12.0)

        openRouletteDetail(main)
        val roulette = app.follow { it is RouletteDetailActivity && it.findViewById<View>(R.id.tv_withdraw).isClickable }
        roulette.findViewById<View>(R.id.tv_withdraw).performClick()
        app.follow { shows<RouletteWithdrawDialog>(it) }
        val dialog = (roulette as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<RouletteWithdrawDialog>().single()
        // The prize was collected meanwhile: the stand-in refuses the withdraw (HTTP 200, success false, "Collect from 10").
        app.server.state.extra.rewards.filter { it.userId == account.userId }.forEach { it.status = 2 }
        // The reward was already set to status 2 in the server state before this tap, so the
        // server refuses this withdraw.
        tapText(dialog.requireView(), dialog.getString(R.string.withdraw))
        // Waits for the confirm dialog carrying the server's message, not just any dialog.
        app.follow { confirmDialog()?.let { texts(it.window!!.decorView).contains("Collect from 10") } == true }

        val shown = confirmDialog()?.let { texts(it.window!!.decorView) }
        assertTrue(shown.toString(), shown?.contains("Collect from 10") == true)
        // A refusal must not open the dialog's success panel.
        assertFalse(dialog.requireView().findViewById<View>(R.id.cl_success).isShown)
        // Nothing was credited: the awarded 12 never reached the balance.
        assertEquals(0.0, account.balance, 0.001)
    }

    @Test
    fun reliefFundPaysAShareOfTodaysLoss() = AppRun().use { app ->
        val (main, account) = app.registeredAndLoggedIn("relief01")
        // A lost bet of 200 today, so the day's loss is 200.
        app.bet(account, 200.0, 0.0)

        // Opened with the rescue promotion's id and 9; the page then shows the user's loss once
        // loaded.
        openDranoDor(main, RoutesPromo.RESCUE.toString(), 9)
        val relief = app.follow { it is DranoDorActivity && it.findViewById<TextView>(R.id.tv_user_profit).text.contains("200") }
        assertTrue(relief.findViewById<TextView>(R.id.tv_user_profit).text.contains("200"))

        relief.findViewById<View>(R.id.btn_apply).performClick()
        // The apply's result shows as a dialog.
        app.follow { ShadowDialog.getLatestDialog()?.isShowing == true }

        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // 20 of the 200 lost, a tenth of the day's loss.
        assertEquals(20.0, account.balance, 0.001)
    }

    @Test
    fun theRescueFundIsAppliedForFromThePromotionsRecommendedTab() = AppRun().use { app ->
        val (main, account) = app.registeredAndLoggedIn("relief02")
        // The same 200 lost as the test above, so the same 20 is expected through this route.
        app.bet(account, 200.0, 0.0)

        main.window.decorView.findViewWithTag<ViewGroup>("DISCOVER").getChildAt(0).performClick()
        app.follow { shows<DiscoverFragment>(it) }.findViewById<View>(R.id.scan_item).performClick()
        // Waits for the three tabs before clicking the second one.
        val promotions = app.follow { it is PromotionActivity && it.findViewById<TabLayout>(R.id.tab_layout).tabCount == 3 }
        // The recommended tab holds the platform's own activities, each card with its Apply.
        promotions.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.view.performClick()
        val list = promotions.findViewById<RecyclerView>(R.id.rv_promotion)
        // Waits until a laid-out card holds "Rescue fund"; single below then fails if two cards
        // do.
        app.follow { (0 until list.childCount).any { texts(list.getChildAt(it)).contains("Rescue fund") } }
        val card = (0 until list.childCount).map { list.getChildAt(it) }.single { texts(it).contains("Rescue fund") }
        tapText(card, promotions.getString(R.string.promotion_apply))

        // The card's Apply opens the same relief page, which is ready once it shows the 200 loss.
        val relief = app.follow { it is DranoDorActivity && it.findViewById<TextView>(R.id.tv_user_profit).text.contains("200") }
        relief.findViewById<View>(R.id.btn_apply).performClick()
        // The balance starts at 0, so any credit ends the wait.
        app.follow { account.balance > 0 }

        assertEquals(20.0, account.balance, 0.001)
    }

    @Test
    fun returnEventAwardsAreClaimedAtOnce() = AppRun().use { app ->
        val (main, account) = app.registeredAndLoggedIn("return01")
        // A lost bet of 1500, which unlocks a return-event award.
        app.bet(account, 1500.0, 0.0)

        openReturnEvent(main)
        // The one-click claim is enabled once there is an award to claim, so this wait marks the
        // page as loaded.
        val event = app.follow { it is ReturnEventActivity && it.findViewById<View>(R.id.iv_one_click_claim).isEnabled }
        event.findViewById<View>(R.id.iv_one_click_claim).performClick()
        app.follow { account.balance > 0 }

        // One award of 10 is claimed.
        assertEquals(10.0, account.balance, 0.001)
        // The server records the claimed award ids per user; only award "1" was claimed.
        assertEquals(setOf("1"), app.server.state.extra.returnClaimed[account.userId])
    }

    @Test
    fun theReturnEventsTopLevelShowsAsTheCurrentLevel() = AppRun().use { app ->
        val (main, account) = app.registeredAndLoggedIn("return02")
        // A week's bets of 100000 reach the stand-in's fourth and last level (nowRanking 4 of maxRanking 4).
        app.bet(account, 100000.0, 0.0)

        openReturnEvent(main)
        // The level view is looked up with safe calls, because it may be missing or empty until
        // the page's answer arrives.
        val event = app.follow { it is ReturnEventActivity && it.findViewById<TextView>(R.id.tv_current_level)?.text?.isNotEmpty() == true }

        assertEquals("LV.4", event.findViewById<TextView>(R.id.tv_current_level).text.toString())
    }
}
