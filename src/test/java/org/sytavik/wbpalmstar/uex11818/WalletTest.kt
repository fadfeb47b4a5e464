/*
 * Robolectric tests of the wallet: the Funds tab's menu, deposit and withdrawal records, record
 * details, the withdraw screen with its bound cards and fund password, and the fund details with
 * their type and date filters. Each test seeds the server state with an account and bills and logs
 * in through onTheFundsTab or loggedIn. It then drives the screens by resource names found at run
 * time, waiting with follow before every read. The helpers chain in order: onTheFundsTab gives the
 * Funds tab, withdrawScreenWithACard opens the withdraw screen and binds a card through bindCard,
 * and withdraw submits an amount through the fund-password dialog.
 */
package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.content.Intent
import android.widget.CalendarView
import android.widget.Spinner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.util.Calendar
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.platform.app.InstrumentationRegistry
import api.AccountService
import app.config.ViewIds
import app.core.NavRoutes
import app.coroutine.JsonUtils
import app.coroutine.md5
import app.home2.HomeFragment
import app.net.ApiClient
import app.dialog.WithdrawPasswordDialog
import app.util.WalletNavigator
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.LoginInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.LoginOutput
import org.sytavik.wbpalmstar.uex11818.base.model.repository.AccountRepository
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.money.funding_detail.FundingDetailActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.money.history.MoneyHistoryActivity
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import org.sytavik.wbpalmstar.uex11818.ui.mine.bank.AddBankActivity
import org.sytavik.wbpalmstar.uex11818.ui.mine.bank.BankActivity
import org.sytavik.wbpalmstar.uex11818.ui.money.MoneyFragment
import server.Bill
import server.State
import start.confirmDialog
import start.loggedIn
import start.AppRun
import start.texts
import start.shows
import start.logOut
import wallet.MoneyHistoryDetailFragment

/** The wallet screens, reached from the app's start by a logged-in user through the Funds tab. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {

    @After
    fun tearDown() {
        // Runs after every test, failed ones included (JUnit's @After).
        logOut()
    }

    /**
     * Collects every view under and including the given one whose id matches, depth-first with a
     * parent before its children. An id that no view uses gives an empty list.
     */
    private fun views(view: View, id: Int): List<View> =
        (if (view.id == id) listOf(view) else emptyList()) +
            if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it), id) } else emptyList()

    /** The app started, then the user logged in as the login screen does; on the Funds tab. */
    private fun AppRun.onTheFundsTab(user: String): Activity {
        // The home tab is reached before the login, so the Funds tap below has a navigation bar to
        // hit.
        val main = launch { it is MainActivity && shows<HomeFragment>(it) }
        runBlocking {
            // Logs in through the account repository and API client rather than the login screen,
            // then stores the login data and the token where the app keeps its session. body() and
            // t must both be present, or the test fails here.
            val output = AccountRepository(ApiClient.createService(AccountService::class.java))
                .login(LoginInput().setAccount(user).setPassword("secret1".md5()).setLoginSrc(2).setDeviceSn("")).body()!!
            val loginData = JsonUtils.fromJson(output.t!!, NavRoutes.moshi, LoginOutput.Data::class.java)!!
            UserDataManager.loginData = loginData
            LoginManager.saveToken(loginData.token)
        }
        (main.window.decorView.findViewWithTag<ViewGroup>("FUNDS")).getChildAt(0).performClick()
        // Returns only once the money fragment shows and at least one menu row
        // (ViewIds.itemContainer) exists, because the rows come after the tab.
        return follow { shows<MoneyFragment>(it) && views(it.window.decorView, ViewIds.itemContainer).isNotEmpty() }
    }

    /** Taps the row of the funds menu that shows [title], once the menu has it; if it never comes, says what shows. */
    private fun AppRun.tapMenuRow(activity: Activity, title: String) {
        // Waits until some row holds the title. The message below is built afterwards, so a failed
        // lookup reports the shown activity, its fragments and their visibility, the rows' texts
        // and whether a layout is pending.
        follow { views(activity.window.decorView, ViewIds.itemContainer).any { title in texts(it) } }
        val rows = views(activity.window.decorView, ViewIds.itemContainer)
        val shownNow = "showing ${shown.javaClass.simpleName}, fragments " +
            (activity as FragmentActivity).supportFragmentManager.fragments.map { "${it.javaClass.simpleName} visible ${it.isVisible}" } +
            ", rows ${rows.map { texts(it) }}, layout requested ${activity.window.decorView.isLayoutRequested}"
        val row = rows.firstOrNull { title in texts(it) }
        assertTrue(shownNow, row != null)
        // The row itself takes the click, not its title text.
        row!!.performClick()
    }

    @Test
    fun theWalletRowOpensTheDepositRecordsWithTheTotal() = AppRun().use { app ->
        val account = app.server.state.register("walt01", "secret1".md5())
        // The two deposits, 1500 and 250, give a total of 1,750, while one row starts with 1,500.
        app.server.state.post(account, 1500.0, State.BILL_DEPOSIT, "Deposit")
        app.server.state.post(account, 250.0, State.BILL_DEPOSIT, "Deposit")
        val funds = app.onTheFundsTab("walt01")
        assertTrue(shows<MoneyFragment>(funds))

        // The row is found by the app's own wallet string, so the test follows whatever text the
        // resources hold.
        app.tapMenuRow(funds, funds.getString(R.string.home_money_wallet))
        // The rows and the total come in two answers: both are waited for.
        val records = app.follow { it is MoneyHistoryActivity && texts(it.window.decorView).let { t -> t.any { x -> x.startsWith("1,750") } && t.any { x -> x.startsWith("1,500") } } }

        assertTrue(records is MoneyHistoryActivity)
        val shown = texts(records.window.decorView)
        assertTrue(shown.toString(), shown.any { it.startsWith("1,500") })
        assertTrue(shown.toString(), shown.any { it.startsWith("1,750") })
    }

    @Test
    fun theWithdrawalRecordsShowAWithdrawalAndTheTotalWithdrawn() = AppRun().use { app ->
        val account = app.server.state.register("walt06", "secret1".md5())
        // The account keeps the MD5 hash; the dialog is typed the plain 888888.
        account.fundPassword = "888888".md5()
        app.server.state.post(account, 1000.0, State.BILL_DEPOSIT, "Deposit")
        val withdraw = app.withdrawScreenWithACard(app.onTheFundsTab("walt06"))
        app.withdraw(withdraw, "350", "888888")

        // Opens the records from the withdraw screen through WalletNavigator, not through a tap.
        WalletNavigator.openWithdraw(withdraw)
        // Waits for two texts starting with 350: the withdrawal's row and the total withdrawn.
        // Only one of them means only one answer has arrived.
        val records = app.follow { it is MoneyHistoryActivity && texts(it.window.decorView).count { t -> t.startsWith("350") } >= 2 }

        assertTrue(records is MoneyHistoryActivity)
        assertEquals(records.getString(R.string.withdrawRecord), records.view<TextView>("title_text").text.toString())
        assertEquals(2, texts(records.window.decorView).count { it.startsWith("350") })
    }

    @Test
    fun aTappedRecordShowsItsDetail() = AppRun().use { app ->
        val account = app.server.state.register("walt04", "secret1".md5())
        // The bill returned by post carries the id that the detail shows after an R.
        val bill = app.server.state.post(account, 800.0, State.BILL_DEPOSIT, "Deposit", "bankTransfer")
        val funds = app.onTheFundsTab("walt04")
        app.tapMenuRow(funds, funds.getString(R.string.home_money_wallet))
        val records = app.follow { it is MoneyHistoryActivity && views(it.window.decorView, R.id.root).isNotEmpty() }

        // R.id.root marks each record row; the first is the only bill posted.
        views(records.window.decorView, R.id.root).first().performClick()
        app.follow { shows<MoneyHistoryDetailFragment>(it) }

        assertTrue(shows<MoneyHistoryDetailFragment>(records))
        val detail = (records as FragmentActivity).supportFragmentManager.fragments.first { it is MoneyHistoryDetailFragment }
        val shown = texts(detail.requireView())
        // The detail must show R followed by the bill's id, and the 800 amount.
        assertTrue(shown.toString(), "R${bill.id}" in shown)
        assertTrue(shown.toString(), shown.any { it.startsWith("800") })
    }

    @Test
    fun leavingADetailWithTheSystemBackRestoresTheListsTitle() = AppRun().use { app ->
        val account = app.server.state.register("walt07", "secret1".md5())
        app.server.state.post(account, 800.0, State.BILL_DEPOSIT, "Deposit", "bankTransfer")
        val funds = app.onTheFundsTab("walt07")
        app.tapMenuRow(funds, funds.getString(R.string.home_money_wallet))
        val records = app.follow { it is MoneyHistoryActivity && views(it.window.decorView, R.id.root).isNotEmpty() }
        // The title is read before the detail opens, to compare with after the back.
        val title = records.view<TextView>("title_text").text.toString()
        views(records.window.decorView, R.id.root).first().performClick()
        app.follow { shows<MoneyHistoryDetailFragment>(it) }

        // The system back (not the toolbar's back button) closes the detail.
        records.onBackPressed()
        // Waits until the detail fragment is gone before the title is read again.
        app.follow { !shows<MoneyHistoryDetailFragment>(records) }

        assertEquals(title, records.view<TextView>("title_text").text.toString())
    }

    /**
     * Looks a view up by its resource name through getIdentifier in the activity's own package.
     */
    private fun <T : View> Activity.view(name: String): T =
        findViewById(resources.getIdentifier(name, "id", packageName))

    /** Binds a card on the bind-card screen that the withdraw screen's add button opens, then is back on the withdraw screen. */
    private fun AppRun.bindCard(withdraw: Activity, bank: String, number: String) {
        withdraw.view<View>("btn_add_card").performClick()
        val bind = follow { it is AddBankActivity }
        bind.view<EditText>("et_bank_name").setText(bank)
        bind.view<EditText>("et_card_no").setText(number)
        bind.view<EditText>("et_full_name").setText("Walt Wallet")
        // The fund password typed here is the same 888888 the tests give the account.
        bind.view<EditText>("et_fund_pwd").setText("888888")
        bind.view<View>("btn_submit").performClick()
        // The bind-card screen finishing is what the helper waits on before going back.
        follow { bind.isFinishing }
        // Back on the withdraw screen, as Android resumes it when the bind-card screen closes.
        InstrumentationRegistry.getInstrumentation().run {
            // Pause, then resume, in that order, so the withdraw screen runs its resume work as
            // when it comes back to the front.
            callActivityOnPause(withdraw)
            callActivityOnResume(withdraw)
        }
        // The card counts as shown once its last four digits appear in any text of the withdraw
        // screen, for example 1234 for the first card.
        follow { number.takeLast(4) in texts(withdraw.window.decorView).joinToString() }
    }

    /** The withdraw screen as WalletNavigator.openBankCardSetup opens it (nothing the start reaches calls it), with a card bound on its bind-card screen. */
    private fun AppRun.withdrawScreenWithACard(funds: Activity): Activity {
        // Opened from the Funds tab's activity; the screen it reaches is a BankActivity, which
        // serves as the withdraw screen.
        WalletNavigator.openBankCardSetup(funds)
        val withdraw = follow { it is BankActivity }
        bindCard(withdraw, "Stand-in Bank", "6222020000001234")
        return withdraw
    }

    /**
     * Expects exactly one card_group (single fails on none or several) and treats each child as
     * one card's button, with the bank name in its text.
     */
    private fun cardButtons(screen: Activity) =
        views(screen.window.decorView, screen.resources.getIdentifier("card_group", "id", screen.packageName)).single()
            .let { group -> (0 until (group as ViewGroup).childCount).map { group.getChildAt(it) as TextView } }

    /** Types [amount], taps withdraw, types [password] in the fund-password dialog and confirms; answers the message shown. */
    private fun AppRun.withdraw(screen: Activity, amount: String, password: String): String {
        screen.view<EditText>("et_amount").setText(amount)
        screen.view<View>("btn_withdraw").performClick()
        // Waits until the password dialog fragment has a view, since the fragment can be listed
        // before its layout exists and the input can't be found earlier.
        follow { (screen as FragmentActivity).supportFragmentManager.fragments.any { f -> f is WithdrawPasswordDialog && f.view != null } }
        val dialog = (screen as FragmentActivity).supportFragmentManager.fragments.first { it is WithdrawPasswordDialog }
        dialog.requireView().findViewById<EditText>(screen.resources.getIdentifier("et_input", "id", screen.packageName)).setText(password)
        dialog.requireView().findViewById<View>(screen.resources.getIdentifier("btn_confirm", "id", screen.packageName)).performClick()
        // Ends on any non-empty message, so a message left from an earlier call would end the wait
        // at once; callers clear it between calls.
        follow { screen.view<TextView>("tv_message").text.isNotEmpty() }
        return screen.view<TextView>("tv_message").text.toString()
    }

    @Test
    fun aBoundCardTakesAWithdrawalAndTheBalanceDrops() = AppRun().use { app ->
        val account = app.server.state.register("walt02", "secret1".md5())
        account.fundPassword = "888888".md5()
        app.server.state.post(account, 1500.0, State.BILL_DEPOSIT, "Deposit")
        val withdraw = app.withdrawScreenWithACard(app.onTheFundsTab("walt02"))
        // Binding left exactly one card for this user on the server, holding the bank name that
        // was typed.
        assertEquals("Stand-in Bank", app.server.state.bankCards.single { it.userId == account.userId }.bankName)

        val message = app.withdraw(withdraw, "400", "888888")

        assertEquals(withdraw.getString(R.string.wallet_withdraw_done, "400"), message)
        // 1500 − 400 = 1100 on the server account; the screen shows the same balance, formatted
        // 1,100, once it has reloaded.
        assertEquals(1100.0, account.balance, 0.001)
        app.follow { "1,100" in texts(withdraw.window.decorView).joinToString() }
        assertTrue(texts(withdraw.window.decorView).joinToString(), "1,100" in texts(withdraw.window.decorView).joinToString())
    }

    @Test
    fun aWrongFundPasswordOrAnAmountOverTheBalanceIsRefused() = AppRun().use { app ->
        val account = app.server.state.register("walt03", "secret1".md5())
        account.fundPassword = "888888".md5()
        app.server.state.post(account, 300.0, State.BILL_DEPOSIT, "Deposit")
        val withdraw = app.withdrawScreenWithACard(app.onTheFundsTab("walt03"))

        assertEquals("Wrong fund password", app.withdraw(withdraw, "100", "111111"))
        // Cleared so the next withdraw waits for its own answer, not the first message.
        withdraw.view<TextView>("tv_message").text = ""
        // 500 is over the 300 balance. Neither refusal changes the balance.
        assertEquals("Insufficient balance", app.withdraw(withdraw, "500", "888888"))
        assertEquals(300.0, account.balance, 0.001)
    }

    @Test
    fun theCardsListSetsTheDefaultAndDeletesOne() = AppRun().use { app ->
        val account = app.server.state.register("walt05", "secret1".md5())
        account.fundPassword = "888888".md5()
        val withdraw = app.withdrawScreenWithACard(app.onTheFundsTab("walt05"))
        app.bindCard(withdraw, "Second Bank", "6222020000005678")
        val cards = { app.server.state.bankCards.filter { it.userId == account.userId } }
        // The first bound card is the default, and binding the second does not move it.
        assertEquals("Stand-in Bank", cards().single { it.isDefault }.bankName)

        // The card is selected by tapping its button in the group; set default then acts on that
        // selection.
        cardButtons(withdraw).first { "Second Bank" in it.text }.performClick()
        withdraw.view<View>("btn_set_default").performClick()
        // Waits until the second card's button carries the default mark.
        app.follow { cardButtons(withdraw).any { "Second Bank" in it.text && withdraw.getString(R.string.wallet_default_mark) in it.text } }
        assertEquals("Second Bank", cards().single { it.isDefault }.bankName)

        cardButtons(withdraw).first { "Stand-in Bank" in it.text }.performClick()
        withdraw.view<View>("btn_delete_card").performClick()
        // Deleting asks for the fund password in the same dialog a withdrawal uses.
        app.follow { (withdraw as FragmentActivity).supportFragmentManager.fragments.any { f -> f is WithdrawPasswordDialog && f.view != null } }
        val dialog = (withdraw as FragmentActivity).supportFragmentManager.fragments.first { it is WithdrawPasswordDialog }
        dialog.requireView().findViewById<EditText>(withdraw.resources.getIdentifier("et_input", "id", withdraw.packageName)).setText("888888")
        dialog.requireView().findViewById<View>(withdraw.resources.getIdentifier("btn_confirm", "id", withdraw.packageName)).performClick()
        // Waits for one button left, then checks that the server kept only the second card.
        app.follow { cardButtons(withdraw).size == 1 }

        assertEquals(listOf("Second Bank"), cards().map { it.bankName })
        assertEquals(1, cardButtons(withdraw).size)
    }

    /** The fund details (NavRoutes' slot: no screen of the app links to it) of [user], once its type list shows. */
    private fun AppRun.fundDetails(user: String): Activity {
        val main = loggedIn(user)
        // Opened by the class that NavRoutes holds, since no screen links to it.
        main.startActivity(Intent(main, NavRoutes.fundingDetailActivityClass))
        // Waits for the type spinner's adapter; the filter test relies on the first type being the
        // shown one.
        return follow { it is FundingDetailActivity && it.view<Spinner>("spinner_type").adapter != null }
    }

    /** Picks [day] in the date dialog that [field] opens, as a tap on that day does. */
    private fun AppRun.pickDay(details: Activity, field: String, day: Calendar) {
        details.view<View>(field).performClick()
        // The list's loading dialog may show after it: the date dialog is the shown one holding a calendar.
        val dateDialog = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.window?.decorView?.let(::calendarIn) != null } }
        follow { dateDialog() != null }
        val picker = calendarIn(dateDialog()!!.window!!.decorView)!!
        // Reaches the date listener through the calendar's private delegate by reflection, then
        // calls it with the year, the zero-based month and the day, as a tap on that day would.
        val listener = ReflectionHelpers.getField<CalendarView.OnDateChangeListener>(ReflectionHelpers.getField<Any>(picker, "mDelegate"), "mOnDateChangeListener")
        listener.onSelectedDayChange(picker, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
    }

    /**
     * Depth-first search that returns the first CalendarView found, or null when there is none.
     */
    private fun calendarIn(view: View): CalendarView? = when (view) {
        is CalendarView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { calendarIn(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun theFundDetailsShowTheChosenTypeBetweenTheChosenDays() = AppRun().use { app ->
        val account = app.server.state.register("walt08", "secret1".md5())
        app.server.state.post(account, 640.0, State.BILL_DEPOSIT, "Deposit")
        // A 640 deposit and a −125 withdrawal are posted with today's time.
        app.server.state.post(account, -125.0, State.BILL_WITHDRAW, "Withdrawal")
        val threeDaysAgo = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -3) }
        // The 310 deposit is added straight to the bills, so its time can be set three days back.
        app.server.state.bills.add(Bill(app.server.state.nextId(), account.userId, State.BILL_DEPOSIT, "Deposit", 310.0, 950.0, threeDaysAgo.timeInMillis, ""))
        val details = app.fundDetails("walt08")
        app.follow { texts(it.window.decorView).any { t -> t.startsWith("640") } }
        // The range shown at first leaves out the bill from three days ago.
        assertTrue(texts(details.window.decorView).none { it.startsWith("310") })

        // Moving the start day three days back and filtering brings in the 310 deposit, while the
        // 640 one stays.
        app.pickDay(details, "layout_start_date", threeDaysAgo)
        details.view<View>("btn_filter").performClick()
        app.follow { texts(it.window.decorView).any { t -> t.startsWith("310") } }
        assertTrue(texts(details.window.decorView).any { it.startsWith("640") })

        // The first type (deposits) is the one shown: the withdrawal of the same day is not.
        assertTrue(texts(details.window.decorView).none { "125" in it })
    }

    @Test
    fun aStartDayAfterTheEndDayIsRefused() = AppRun().use { app ->
        app.server.state.register("walt09", "secret1".md5())
        val details = app.fundDetails("walt09")
        // Only the end day is moved, to yesterday, before the filter is asked for.
        app.pickDay(details, "layout_end_date", Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) })
        details.view<View>("btn_filter").performClick()
        app.follow { confirmDialog() != null }
        // The refusal shows in a confirm dialog whose texts must include the app's
        // invalid_date_range string.
        assertTrue(texts(confirmDialog()!!.window!!.decorView).contains(details.getString(R.string.invalid_date_range)))
    }
}
