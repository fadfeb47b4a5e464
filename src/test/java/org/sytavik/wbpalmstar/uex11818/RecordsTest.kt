/*
 * Drives the bet-record screens under Robolectric. Each test seeds accounts, bets, bills and draws
 * straight into the server state, logs in through the home bar, and opens a screen by Intent, by
 * the side menu or from a report row. It waits with app.follow until the expected order numbers or
 * totals show, then asserts on the listed texts and the bottom summary fields. Most views are
 * looked up by resource name through view or getIdentifier. Because a tab's answer can arrive late
 * and overwrite another tab, tapTab and refresh retry through the pull-down listener.
 */
package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.robolectric.util.ReflectionHelpers
import java.util.Calendar
import org.robolectric.shadows.ShadowDialog
import app.coroutine.md5
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import app.core.NavRoutes
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record.TaldaTorV2Activity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.not_settle_up_yet.GameUnsettleUpActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.settled_up_today.GameTodayWinActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.settled_up_today.SettleDetailActivity
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import server.Bet
import server.State
import start.AppRun
import start.logInFromTheHomeBar
import start.texts
import start.logOut
import start.shows
import start.tapSideMenu
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.bet_info.BetInfoActivity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.wininfo.WinInfoDialog
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import org.robolectric.Shadows.shadowOf
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.bet_record._detail.BetDetailActivity
import start.shownDialog

/** Bet records, the unsettled and today's settled bets, reached by a logged-in user from the app's start. */
@RunWith(RobolectricTestRunner::class)
class RecordsTest {

    @After
    fun tearDown() {
        logOut()
    }

    /**
     * Gathers every text under the activity's window for contains checks.
     */
    private fun shown(activity: Activity) = texts(activity.window.decorView)

    /** A bet of [user] on game 1 that the stand-in holds. */
    private fun State.bet(user: String, orderNo: String, money: Double, at: Long = System.currentTimeMillis()): Bet {
        // first throws if no account has that name, so the user must be registered before a bet is
        // seeded.
        val account = accounts.values.first { it.userName == user }
        // Every bet made here is on game "1" with the same issue number, and the timestamp
        // defaults to now. It is added to the server's bets and also returned.
        return Bet(nextId(), orderNo, account.userId, "1", "1-minute lottery", "202612161100", "DWD", "Position",
            "3", 1.98, money, at).also { bets.add(it) }
    }

    @Test
    fun theUnsettledScreenShowsTheUsersOpenBet() = AppRun().use { app ->
        app.server.state.register("rec01", "secret1".md5())
        app.server.state.bet("rec01", "O7001", 120.0)
        // Login comes after the seeding, so the screen's first request already sees the bet.
        val main = app.logInFromTheHomeBar("rec01")

        // As the side menu's unsettled row opens it (MenuFragment.openUnsettleActivity).
        main.startActivity(Intent(main, GameUnsettleUpActivity::class.java))
        // Waits until the order number is listed, which shows the server's answer has been bound.
        val screen = app.follow { it is GameUnsettleUpActivity && "O7001" in shown(it) }

        assertTrue(screen is GameUnsettleUpActivity)
        val texts = shown(screen)
        assertTrue(texts.toString(), "1-minute lottery" in texts)
        // startsWith lets the amount pass with whatever decimals the screen adds.
        assertTrue(texts.toString(), texts.any { it.startsWith("120") })
    }

    @Test
    fun todaysWinShowsTheSettledBetAndTheDaysTotal() = AppRun().use { app ->
        app.server.state.register("rec03", "secret1".md5())
        // Placed two minutes ago: its draw is open, so the stand-in settles it when asked.
        app.server.state.bet("rec03", "O7003", 50.0, System.currentTimeMillis() - 120_000)
        // Logged in only after the bet is seeded, so the settled list's request finds it.
        val main = app.logInFromTheHomeBar("rec03")

        // As the side menu's today's-win row opens it (MenuFragment.openHomeActivity).
        main.startActivity(Intent(main, NavRoutes.gameTodayWinActivity))
        // The issue number appears only once the settled bet is listed.
        val screen = app.follow { it is GameTodayWinActivity && "202612161100" in shown(it) }

        assertTrue(screen is GameTodayWinActivity)
        val texts = shown(screen)
        assertTrue(texts.toString(), "1-minute lottery" in texts)
        assertTrue(texts.toString(), texts.any { it.startsWith("50") })
    }

    /**
     * Looks the id up by resource name, then finds the view by it, with the result typed by the
     * caller.
     */
    private fun <T : View> Activity.view(name: String): T = findViewById(resources.getIdentifier(name, "id", packageName))

    /**
     * The category tab named [name] of the bet records, tapped, and its records waited for until [until]. The first
     * tab's answer may come in after the tapped tab's and show over it: a pull-down then loads the tapped tab again.
     */
    private fun AppRun.tapTab(screen: Activity, name: String, until: (Activity) -> Boolean) {
        // The category tabs are the children of rv_category; the first child whose texts hold the
        // name is tapped.
        val tabs = screen.view<ViewGroup>("rv_category")
        (0 until tabs.childCount).map { tabs.getChildAt(it) }.first { name in texts(it) }.performClick()
        // Waits with the caller's condition.
        follow(until = until)
        // Checked again on the screen itself: if the tapped tab's records no longer show, a later
        // answer has replaced them, so a pull-down reloads the tapped tab.
        if (!until(screen)) refresh(screen, until)
    }

    @Test
    fun theBetRecordsShowTheOpenLotteryBetWithTheTotals() = AppRun().use { app ->
        app.server.state.register("rec04", "secret1".md5())
        app.server.state.bet("rec04", "O7004", 80.0)
        app.server.state.bet("rec04", "O7005", 40.0)
        val main = app.logInFromTheHomeBar("rec04")

        app.tapSideMenu(main, "menu_bet_history")
        // Waits until the category tabs exist (0 while the list is missing or empty), so tapTab
        // has a tab to tap.
        val screen = app.follow { it is TaldaTorV2Activity && (it.findViewById<ViewGroup?>(it.resources.getIdentifier("rv_category", "id", it.packageName))?.childCount ?: 0) > 0 }
        // Ready once the game's name shows and the count reads 2, one for each bet seeded.
        app.tapTab(screen, "Lottery") { "1-minute lottery" in shown(it) && it.view<TextView>("tv_bottom_first_text").text.toString() == "2" }

        // The screen has room for one row: the newer of the two bets, made in the same moment.
        val texts = shown(screen)
        // Both bets share a moment, so either order number may be the listed row.
        assertTrue(texts.toString(), "O7004" in texts || "O7005" in texts)
        assertEquals("2", screen.view<TextView>("tv_bottom_first_text").text.toString())
        // Total of 80 + 40 = 120.
        assertTrue(screen.view<TextView>("tv_bottom_second_text").text.toString(), screen.view<TextView>("tv_bottom_second_text").text.endsWith(" 120"))
    }

    @Test
    fun aTappedWinShowsTheBetsDetail() = AppRun().use { app ->
        app.server.state.register("rec05", "secret1".md5())
        // Two minutes old, so it is settled when the today's-win list asks.
        app.server.state.bet("rec05", "O7006", 30.0, System.currentTimeMillis() - 120_000)
        val main = app.logInFromTheHomeBar("rec05")
        main.startActivity(Intent(main, NavRoutes.gameTodayWinActivity))
        val list = app.follow { it is GameTodayWinActivity && "202612161100" in shown(it) }

        // The first row is the only seeded bet.
        list.view<ViewGroup>("recyclerView").getChildAt(0).performClick()
        // Tapping the row opens the settled bet's detail.
        val detail = app.follow { it is SettleDetailActivity }

        // The detail shows the tapped bet's own order number and game.
        assertEquals("O7006", detail.view<TextView>("tvOrderNo").text.toString())
        assertEquals("1-minute lottery", detail.view<TextView>("tvGameName").text.toString())
        assertTrue(detail.view<TextView>("tvBetMoney").text.toString(), detail.view<TextView>("tvBetMoney").text.startsWith("30"))
    }

    @Test
    fun theTodaysWinItemOpensTheRecordsOnTheSettledBets() = AppRun().use { app ->
        app.server.state.register("rec06", "secret1".md5())
        app.server.state.bet("rec06", "O7007", 60.0, System.currentTimeMillis() - 120_000)
        app.server.state.bet("rec06", "O7008", 25.0)
        val main = app.logInFromTheHomeBar("rec06")

        // The Funds tab's menu hides its game buttons: a tap on the balance taps today's win.
        app.tapSideMenu(main, "menu_balance_view")
        // Same wait for the category tabs as above.
        val screen = app.follow { it is TaldaTorV2Activity && (it.findViewById<ViewGroup?>(it.resources.getIdentifier("rv_category", "id", it.packageName))?.childCount ?: 0) > 0 }
        // O7007, two minutes old and settled, must show on the Lottery tab.
        app.tapTab(screen, "Lottery") { "O7007" in shown(it) }

        // O7008 was placed just now and is still open, so it stays out of the settled records and
        // the count is 1.
        assertTrue(shown(screen).toString(), "O7008" !in shown(screen))
        assertEquals("1", screen.view<TextView>("tv_bottom_first_text").text.toString())
    }

    /** A bet of [user] of today on the Central lottery (game 110: the report lists games from id 110). */
    private fun State.centralBet(user: String, orderNo: String, money: Double, at: Long = System.currentTimeMillis()) =
        Bet(nextId(), orderNo, accounts.values.first { it.userName == user }.userId, "110", "Central lottery", "202612171100", "DWD", "Position",
            "3", 1.98, money, at).also { bets.add(it) }

    /** [main]'s day's report of today, opened as a day's row of the weekly report opens it (mine/bet_record/_record/TaldaTorFragment). */
    private fun AppRun.dailyReport(main: Activity): Activity {
        // The date extra is now, so the report is for today; it is ready once the game's row
        // shows.
        main.startActivity(Intent(main, BetInfoActivity::class.java).putExtra("key_turn_date", System.currentTimeMillis()))
        return follow { it is BetInfoActivity && "Central lottery" in shown(it) }
    }

    @Test
    fun theDailyReportShowsTheDaysBetsOfTheGame() = AppRun().use { app ->
        app.server.state.register("rec07", "secret1".md5())
        app.server.state.centralBet("rec07", "O7009", 75.0)
        app.server.state.centralBet("rec07", "O7010", 25.0)
        val screen = app.dailyReport(app.logInFromTheHomeBar("rec07"))

        // One row per game: both bets are on game 110, so they share the first row.
        val row = screen.view<ViewGroup>("recyclerView").getChildAt(0)
        assertEquals("Central lottery", row.findViewById<TextView>(screen.resources.getIdentifier("tvGameName", "id", screen.packageName)).text.toString())
        // Count 2 and total 75 + 25 = 100.
        assertEquals("2", row.findViewById<TextView>(screen.resources.getIdentifier("tvCount", "id", screen.packageName)).text.toString())
        assertTrue(texts(row).toString(), row.findViewById<TextView>(screen.resources.getIdentifier("tvTotalMoney", "id", screen.packageName)).text.startsWith("100"))

        // The game's row opens its bets of that day (NavRoutes.bettingRecordActivity).
        row.performClick()
        // The bets list is ready once it shows the bets' issue number.
        val bets = app.follow { it is BetDetailActivity && "202612171100" in shown(it) }
        assertTrue(bets is BetDetailActivity)
        assertEquals("Central lottery", bets.view<TextView>("txtTitle").text.toString())
        // The two bets and the list's footer.
        assertEquals(3, bets.view<RecyclerView>("recyclerView").adapter!!.itemCount)
        // The bets' money, 75 + 25 = 100, shows in the summary.
        assertTrue(bets.view<TextView>("txtBetMoney").text.toString(), "100" in bets.view<TextView>("txtBetMoney").text)
    }

    /** The records of the side menu's bet history, loaded, on the category tab named [tab]. */
    private fun AppRun.recordsOn(main: Activity, tab: String, until: (Activity) -> Boolean): Activity {
        // Opens the bet history from the side menu, waits for the category tabs, then taps the
        // named tab and waits with until.
        tapSideMenu(main, "menu_bet_history")
        val screen = follow { it is TaldaTorV2Activity && (it.findViewById<ViewGroup?>(it.resources.getIdentifier("rv_category", "id", it.packageName))?.childCount ?: 0) > 0 }
        tapTab(screen, tab, until)
        return screen
    }

    /** The records pulled down: what the refresh layout hands its listener, waited for until [until]. */
    private fun AppRun.refresh(screen: Activity, until: (Activity) -> Boolean) {
        // Reads the layout's private mRefreshListener field by reflection and calls it, as a
        // pull-down would. This depends on that field's name in SmartRefreshLayout.
        val layout = screen.view<SmartRefreshLayout>("refresh_layout")
        ReflectionHelpers.getField<OnRefreshListener>(layout, "mRefreshListener").onRefresh(layout)
        follow(until = until)
    }

    @Test
    fun theSettledStatusAndAStartDayShowTheBetsSettledSinceThatDay() = AppRun().use { app ->
        app.server.state.register("rec08", "secret1".md5())
        // One day in milliseconds: 24 × 60 × 60 × 1000.
        val day = 86_400_000L
        // Bets two minutes, three days and ten days old, and one made now. With settled bets from
        // five days back, only the first two count: 10 + 20 = 30 over 2 bets.
        app.server.state.bet("rec08", "O7011", 10.0, System.currentTimeMillis() - 120_000)
        app.server.state.bet("rec08", "O7012", 20.0, System.currentTimeMillis() - 3 * day)
        app.server.state.bet("rec08", "O7013", 40.0, System.currentTimeMillis() - 10 * day)
        app.server.state.bet("rec08", "O7014", 80.0)
        // The default list shows the open bet O7014, which marks the screen as loaded.
        val screen = app.recordsOn(app.logInFromTheHomeBar("rec08"), "Lottery") { "O7014" in shown(it) }

        // The status popup's second row (settled bets), then a start day five days back.
        val status = screen.view<Spinner>("sp_status")
        // The popup's row view is built from the spinner's adapter and clicked, as a tap in the
        // popup would.
        status.adapter.getView(1, null, status).performClick()
        screen.view<View>("view_start_time").performClick()
        // Waits until a date picker is showing; the last one shown is the one just opened.
        app.follow { ShadowDialog.getShownDialogs().any { it is DatePickerDialog && it.isShowing } }
        val picker = ShadowDialog.getShownDialogs().last { it is DatePickerDialog } as DatePickerDialog
        // Today's date minus five days, as a calendar, so year, month and day can be set on the
        // picker.
        val start = Calendar.getInstance().apply { timeInMillis -= 5 * day }
        picker.datePicker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH))
        // The positive button applies the date; the wait below ends once the picker has closed.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.follow { !picker.isShowing }
        // The filters only apply on a reload, so a pull-down follows and waits for the count of 2.
        app.refresh(screen) { screen.view<TextView>("tv_bottom_first_text").text.toString() == "2" }

        assertEquals("2", screen.view<TextView>("tv_bottom_first_text").text.toString())
        // 10 + 20 = 30, the two settled bets on or after the start day.
        assertTrue(screen.view<TextView>("tv_bottom_second_text").text.toString(), screen.view<TextView>("tv_bottom_second_text").text.endsWith(" 30"))
    }

    @Test
    fun aMakersTabShowsTheMembersOrdersAtItsMakers() = AppRun().use { app ->
        val state = app.server.state
        // Registered straight in the server state, then found again by name to post bills to it.
        state.register("rec09", "secret1".md5())
        val account = state.accounts.values.first { it.userName == "rec09" }
        // 500 deposited, so the transfers out below have money to come from.
        state.post(account, 500.0, State.BILL_DEPOSIT, "Deposit")
        // Money into the Slots maker's wallet and part of it back; a Live casino maker's transfer.
        state.post(account, -200.0, State.BILL_TRANSFER_OUT, "Transfer out", "DZ")
        // Net for DZ: −200 + 50 = −150.
        state.post(account, 50.0, State.BILL_TRANSFER_IN, "Transfer in", "DZ")
        // A transfer to LIVE, which must not count on the Slots tab.
        state.post(account, -100.0, State.BILL_TRANSFER_OUT, "Transfer out", "LIVE")
        // Waits for the maker's name and a count other than 0, which shows the tab's answer has
        // been bound.
        val screen = app.recordsOn(app.logInFromTheHomeBar("rec09"), "Slots") { "Slot World" in shown(it) && it.view<TextView>("tv_bottom_first_text").text.toString() != "0" }

        // Two orders, both to DZ; the LIVE transfer is left out.
        assertEquals("2", screen.view<TextView>("tv_bottom_first_text").text.toString())
        assertTrue(screen.view<TextView>("tv_bottom_second_text").text.toString(), screen.view<TextView>("tv_bottom_second_text").text.endsWith(" 200"))
        // The fourth field ends with the net −150 from the two DZ orders.
        assertTrue(screen.view<TextView>("tv_bottom_fourth_text").text.toString(), screen.view<TextView>("tv_bottom_fourth_text").text.endsWith("-150"))
    }

    @Test
    fun aWonBetOfTheDayShowsItsPrizes() = AppRun().use { app ->
        val state = app.server.state
        state.register("rec10", "secret1".md5())
        // Placed two minutes ago on 3, which its turn's draw holds third: the stand-in settles it won (prize 2).
        state.draws.getOrPut("110") { ConcurrentHashMap() }["202612171100"] = "7,8,3,9,6"
        // Two minutes old on a turn whose draw is already set, so the server settles it when
        // asked.
        state.centralBet("rec10", "O7015", 50.0, System.currentTimeMillis() - 120_000)
        // The daily report's first row is game 110, so the click below opens its bets.
        val report = app.dailyReport(app.logInFromTheHomeBar("rec10"))
        report.view<ViewGroup>("recyclerView").getChildAt(0).performClick()
        // Waits for the bets list showing the turn's issue number.
        val bets = app.follow { it is BetDetailActivity && "202612171100" in shown(it) }

        // Tapping the first bet opens WinInfoDialog.
        bets.view<ViewGroup>("recyclerView").getChildAt(0).performClick()
        // The dialog lists the prizes after its half-second wait.
        fun prizes() = shownDialog<WinInfoDialog>(bets)?.view?.let { texts(it) }.orEmpty()
        // Each check first moves the main looper on by half a second, so the dialog's wait can
        // pass before its texts are read.
        app.follow { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); "Third prize category" in prizes() }

        assertTrue(prizes().toString(), "Third prize category" in prizes())
        // The texts must include some amount containing 99 and the bet's number 3.
        assertTrue(prizes().toString(), prizes().any { "99" in it })
        assertTrue(prizes().toString(), "3" in prizes())
    }
}
