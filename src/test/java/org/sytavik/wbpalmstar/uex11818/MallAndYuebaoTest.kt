/*
 * Robolectric tests that drive the points mall and Yuebao savings screens through their real
 * activities, backed by the server state in app.server.state. Each test seeds that state directly:
 * it registers an account, then adds bets, bills or a Yuebao principal. It then logs in, opens the
 * page through BaseMainActivity.navToPage and taps views. follow waits until the shown activity or
 * the server state matches, and the asserts check points, balances and the recorded redeems or
 * free spins. The private helpers build on one another (openTheMall, then openProduct, then
 * redeem; openYuebao, then yuebaoDialog), and each test depends on loggedInWithBalance having
 * finished before it navigates.
 */
package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import app.coroutine.md5
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import melnovik.dialog.BaseBindingDialog
import melnovik.dialog.MelnoVikProductDialog
import melnovik.dialog.ProductDetailDialog
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.BaseMainActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik.MelnoVikActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik.PointsHistoryActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik.PointsRewardHistoryActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik.MelnoVikOrderDetailsActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik.activity.MelnoVikOrderConfirmationActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik.activity.MelnoVikReceiveInformationActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik.PointsRulesActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.yuebao.YueBaoActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.yuebao.detail.YueBaoDetailActivity
import app.home2.HomeFragment
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import org.sytavik.wbpalmstar.uex11818.ui.register.LoginActivity
import server.Bet
import server.Bill
import server.RoutesPromo
import server.State
import server.extra
import start.AppRun
import start.loggedIn
import start.logIn
import start.logOut
import start.shows
import start.shownTexts
import start.tapText
import start.textView
import ui.melnovik.result.MelnoVikResultDialog

/** The points mall and Yuebao savings, opened from the app's start by a logged-in user as the app opens them. */
@RunWith(RobolectricTestRunner::class)
class MallAndYuebaoTest {

    /**
     * Runs after every test, so a session from one test cannot carry into the next test's guest or
     * login checks.
     */
    @After
    fun tearDown() {
        logOut()
    }

    /**
     * Collects TextViews depth first, in child order, without checking visibility, so hidden texts
     * are included too; EditText is a TextView and is included. A view that is neither a TextView
     * nor a ViewGroup adds nothing.
     */
    private fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Plain strings of every TextView under view, in the same depth-first order; the mall and
     * rules checks search these with containment tests.
     */
    private fun texts(view: View) = textViews(view).map { it.text.toString() }

    /** Logged in on the main screen, with the wallet balance loaded as the balance bar and the timeline load it. */
    private fun AppRun.loggedInWithBalance(user: String): BaseMainActivity =
        loggedIn(user).also { runBlocking { UserDataManager.userMoney.collect() } }

    /**
     * Appends a bet for userId straight to the server state's bet list, stamped with the current
     * time; only the amount varies. The mall tests bet 3000, which gives the account the 300
     * points they assert, at one point for each 10 of valid bets.
     */
    private fun bet(state: State, userId: Long, money: Double) = state.bets.add(
        Bet(state.nextId(), "O1", userId, "1", "Lottery", "1", "1", "Big", "Big", 2.0, money, System.currentTimeMillis())
    )

    /** The points mall opened as the main screen opens it (the Discover tab's entry and the bar's PRODUCT item call this). */
    private fun AppRun.openTheMall(main: BaseMainActivity): Activity {
        // The same navigation entry the main screen's own mall links use, so the test goes through
        // the app's routing and does not start the activity directly.
        main.navToPage(NavPage.Others.Product)
        // "Bonus 10" appearing in the page is the sign that the product list has loaded; the mall
        // activity alone may still be empty.
        return follow { it is MelnoVikActivity && "Bonus 10" in texts(it.window.decorView) }
    }

    /** The product sheet showing now over [mall], if any. */
    private fun productSheet(mall: Activity): BaseBindingDialog<*, *>? =
        (mall as FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<BaseBindingDialog<*, *>>().firstOrNull { it.dialog?.isShowing == true }

    /** Taps the product showing [name]; the view of the sheet it opens. */
    private fun AppRun.openProduct(mall: Activity, name: String): View {
        // Looks for an exact text match inside the product list; first throws if no product shows
        // that name, which fails the test at once instead of waiting.
        var row: View = textViews(mall.findViewById(R.id.product_recycler)).first { it.text.toString() == name }
        // Climbs from the label to the item view, the direct child of the RecyclerView, because
        // the row and not the label takes the click.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        // The sheet opens asynchronously, so this waits until productSheet finds a showing dialog
        // before its view is read.
        follow { productSheet(mall) != null }
        return productSheet(mall)!!.requireView()
    }

    /** Taps the product showing [name], its sheet's buy button (a bonus's sheet), then the order's Confirm; the order page. */
    private fun AppRun.redeem(mall: Activity, name: String): Activity {
        // btn_buy is the bonus sheets' button; the item sheet (ProductDetailDialog) uses
        // buy_button instead, so this helper only fits bonus products.
        openProduct(mall, name).findViewById<View>(R.id.btn_buy).performClick()
        val order = follow { it is MelnoVikOrderConfirmationActivity }
        // Confirm is tapped without waiting for the answer; callers follow the account's points to
        // know the redeem went through.
        order.findViewById<View>(R.id.btn_confirm).performClick()
        return order
    }

    @Test
    fun thePointsMallShowsItsProductsAndThePoints() = AppRun().use { app ->
        val account = app.server.state.register("mall01", "secret1".md5())
        // With 3000 in bets the account holds 300 points before the mall opens.
        bet(app.server.state, account.userId, 3000.0)

        val mall = app.openTheMall(app.loggedInWithBalance("mall01"))

        assertTrue(mall is MelnoVikActivity)
        // "300" is the user's points; the three product names come from the mall's list.
        assertTrue(texts(mall.window.decorView).containsAll(listOf("Bonus 10", "Bonus 50", "Free spins", "300")))
    }

    @Test
    fun redeemingAProductTakesItsPoints() = AppRun().use { app ->
        val account = app.server.state.register("mall02", "secret1".md5())
        bet(app.server.state, account.userId, 3000.0)
        val mall = app.openTheMall(app.loggedInWithBalance("mall02"))

        app.redeem(mall, "Bonus 10")
        // Waits for both the server's point deduction and the result dialog on whatever activity
        // is shown, because the dialog may appear after the points change.
        app.follow { RoutesPromo.points(app.server.state, account) < 300 && (it as FragmentActivity).supportFragmentManager.fragments.any { f -> f is MelnoVikResultDialog } }

        // Worked numbers: 300 points minus Bonus 10's price leaves 200, so the bonus costs 100
        // points and pays 10.0 into the wallet.
        assertEquals(200, RoutesPromo.points(app.server.state, account))
        assertEquals(10.0, account.balance, 0.001)

        // Closing the result goes back to the mall, which shows the reward list.
        (app.shown as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MelnoVikResultDialog>().single()
            .requireView().findViewById<View>(R.id.iv_button).performClick()
        // Tapping iv_button on the result dialog leads to the reward history, which must already
        // list the redeemed bonus.
        val rewards = app.follow { it is PointsRewardHistoryActivity && "Bonus 10" in texts(it.window.decorView) }
        assertTrue(rewards is PointsRewardHistoryActivity)
    }

    @Test
    fun tooFewPointsShowsTheFailureAndKeepsThem() = AppRun().use { app ->
        val account = app.server.state.register("mall03", "secret1".md5())
        bet(app.server.state, account.userId, 3000.0)
        val mall = app.openTheMall(app.loggedInWithBalance("mall03"))

        val sheet = app.openProduct(mall, "Bonus 50")

        // The sheet itself refuses the purchase: with 300 points, Bonus 50 is shown as
        // unaffordable and its buy button is disabled.
        assertEquals("Points not enough", sheet.findViewById<TextView>(R.id.tv_buy_info).text.toString())
        assertTrue(sheet.findViewById<TextView>(R.id.tv_buy_info).isShown)
        assertFalse(sheet.findViewById<View>(R.id.btn_buy).isEnabled)
        // Neither the points nor the wallet change, because no order reached the server.
        assertEquals(300, RoutesPromo.points(app.server.state, account))
        assertEquals(0.0, account.balance, 0.001)
    }

    @Test
    fun thePointsHistoryListsWhyThePointsChanged() = AppRun().use { app ->
        val account = app.server.state.register("mall04", "secret1".md5())
        bet(app.server.state, account.userId, 3000.0)
        val mall = app.openTheMall(app.loggedInWithBalance("mall04"))
        app.redeem(mall, "Bonus 10")
        app.follow { RoutesPromo.points(app.server.state, account) < 300 }

        // backTo returns the mall activity once it is on top again, so its history button can be
        // tapped.
        app.backTo(mall).findViewById<View>(R.id.points_history_button).performClick()
        val history = app.follow { it is PointsHistoryActivity && "Redeem: Bonus 10" in texts(it.window.decorView) }

        assertTrue(history is PointsHistoryActivity)
        // The history lists both the redeem that spent points and the bet that earned them.
        assertTrue(texts(history.window.decorView).containsAll(listOf("Redeem: Bonus 10", "Bet")))
    }

    @Test
    fun aProductTapShowsItsDetail() = AppRun().use { app ->
        val account = app.server.state.register("mall05", "secret1".md5())
        bet(app.server.state, account.userId, 3000.0)
        val mall = app.openTheMall(app.loggedInWithBalance("mall05"))

        val sheet = app.openProduct(mall, "Phone case")

        // Phone case is an item, so it opens ProductDetailDialog, unlike the bonus sheets
        // (MelnoVikProductDialog).
        assertTrue(productSheet(mall) is ProductDetailDialog)
        // "150" is the price; the test that redeems it below gets 300 − 150 = 150 left.
        assertTrue(shownTexts(sheet).containsAll(listOf("Phone case", "150", "Redeem")))
        assertTrue(sheet.findViewById<View>(R.id.buy_button).isEnabled)
    }

    @Test
    fun aGuestsRedeemGoesToTheLogin() = AppRun().use { app ->
        val mall = app.openTheMall(app.launch { it is MainActivity && shows<HomeFragment>(it) } as BaseMainActivity)

        // A guest can still browse and open a sheet; only the buy tap asks for a login.
        app.openProduct(mall, "Bonus 10").findViewById<View>(R.id.btn_buy).performClick()

        assertTrue(app.follow { it is LoginActivity } is LoginActivity)
        // The sheet has been dismissed by the time the login screen shows, so productSheet finds
        // nothing.
        assertEquals(null, productSheet(mall))
    }

    @Test
    fun aGuestWhoLogsInOnTheMallOpensTheRewardList() = AppRun().use { app ->
        app.server.state.register("mall20", "secret1".md5())
        val mall = app.openTheMall(app.launch { it is MainActivity && shows<HomeFragment>(it) } as BaseMainActivity)

        // Logged in while the mall shows, as the login screen opened from it does.
        logIn("mall20")
        // The reward list needs a login; tapping it after logIn should open the list directly.
        mall.findViewById<View>(R.id.reward_history_button).performClick()

        // The wait ends on either activity, so a login redirect fails the assertion instead of
        // letting follow time out.
        assertTrue(app.follow { it is PointsRewardHistoryActivity || it is LoginActivity } is PointsRewardHistoryActivity)
    }

    @Test
    fun redeemedFreeSpinsComeToTheMember() = AppRun().use { app ->
        val account = app.server.state.register("mall07", "secret1".md5())
        bet(app.server.state, account.userId, 3000.0)
        val mall = app.openTheMall(app.loggedInWithBalance("mall07"))

        val sheet = app.openProduct(mall, "Free spins")
        assertTrue(productSheet(mall) is MelnoVikProductDialog)
        // "SLOT X 5" names the spins granted and "200" is the price: 300 − 200 leaves the 100
        // asserted below.
        assertTrue(shownTexts(sheet).containsAll(listOf("SLOT X 5", "200")))
        sheet.findViewById<View>(R.id.btn_buy).performClick()
        app.follow { it is MelnoVikOrderConfirmationActivity }.findViewById<View>(R.id.btn_confirm).performClick()
        app.follow { RoutesPromo.points(app.server.state, account) < 300 }

        assertEquals(100, RoutesPromo.points(app.server.state, account))
        // The redeem adds a free-spin entry for the user whose freeCount is 5, matching the
        // product's count.
        assertEquals(5, app.server.state.extra.freeSpins.single { it["userId"] == account.userId }["freeCount"])
    }

    @Test
    fun anItemIsSentToTheDeliveryInformationGiven() = AppRun().use { app ->
        val account = app.server.state.register("mall06", "secret1".md5())
        bet(app.server.state, account.userId, 3000.0)
        val mall = app.openTheMall(app.loggedInWithBalance("mall06"))
        app.openProduct(mall, "Phone case").findViewById<View>(R.id.buy_button).performClick()
        // The confirmation page is awaited with the user's 300 points shown; confirm stays
        // disabled until delivery details are given.
        val order = app.follow { it is MelnoVikOrderConfirmationActivity && "Your points: 300" in shownTexts(it.window.decorView) }
        assertFalse(order.findViewById<View>(R.id.btn_confirm).isEnabled)

        // Edit opens the delivery form; the three fields are filled, and shaped_image both saves
        // them and closes the form.
        tapText(order.window.decorView, "Edit")
        val info = app.follow { it is MelnoVikReceiveInformationActivity }
        info.findViewById<EditText>(R.id.et_receive_name).setText("Mai Tran")
        info.findViewById<EditText>(R.id.et_phone_number).setText("0901234567")
        info.findViewById<EditText>(R.id.et_receive_address).setText("12 Le Loi, Hanoi")
        info.findViewById<View>(R.id.shaped_image).performClick()
        assertTrue(info.isFinishing)
        // Back on the order page with the page's answer, as Android hands it back.
        shadowOf(order).receiveResult(Intent(order, MelnoVikReceiveInformationActivity::class.java), Activity.RESULT_OK, null)
        // The order page shows the entered address once it is back on top with the result
        // delivered.
        app.backTo(order)
        assertTrue("12 Le Loi, Hanoi" in order.findViewById<TextView>(R.id.tv_delivery).text.toString())

        order.findViewById<View>(R.id.btn_confirm).performClick()
        app.follow { RoutesPromo.points(app.server.state, account) < 300 }

        // The server keeps exactly one redeem for the user, holding the product and the three
        // delivery fields as typed.
        val sent = app.server.state.extra.redeems.single { it["userId"] == account.userId }
        assertEquals(listOf("Phone case", "Mai Tran", "0901234567", "12 Le Loi, Hanoi"),
            listOf(sent["productName"], sent["customerName"], sent["customerPhone"], sent["customerAddress"]))
        assertEquals(150, RoutesPromo.points(app.server.state, account))
        // An item pays nothing into the wallet, unlike the bonus products.
        assertEquals(0.0, account.balance, 0.001)

        // The order's detail, from the reward list that closing the result opens, says where it goes.
        app.follow { (it as FragmentActivity).supportFragmentManager.fragments.any { f -> f is MelnoVikResultDialog } }
        (order as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MelnoVikResultDialog>().single()
            .requireView().findViewById<View>(R.id.iv_button).performClick()
        // The reward list may load after the page opens, so the wait holds until a "Phone case"
        // row exists before it is tapped.
        val rewards = app.follow { it is PointsRewardHistoryActivity && textView(it.window.decorView, "Phone case") != null }
        tapText(rewards.window.decorView, "Phone case")
        // The order detail opened from that row repeats the delivery details sent with the order.
        val detail = app.follow { it is MelnoVikOrderDetailsActivity && "12 Le Loi, Hanoi" in shownTexts(it.window.decorView) }
        assertTrue(shownTexts(detail.window.decorView).containsAll(listOf("Mai Tran", "0901234567", "12 Le Loi, Hanoi")))
    }

    @Test
    fun yuebaoTakesADepositFromTheWallet() = AppRun().use { app ->
        val account = app.server.state.register("save01", "secret1".md5())
        // 500 in the wallet before any transfer.
        app.server.state.post(account, 500.0, State.BILL_DEPOSIT, "Deposit")
        val main = app.loggedInWithBalance("save01")

        main.navToPage(NavPage.Others.Yuebao)
        // The transfer limit text, which contains "1,000,000", marks the page's settings as
        // loaded; before that the deposit dialog may not work.
        val yuebao = app.follow { it is YueBaoActivity && it.findViewById<TextView>(R.id.tv_transfer_limit)?.text?.contains("1,000,000") == true }
        assertTrue(yuebao is YueBaoActivity)

        yuebao.findViewById<View>(R.id.btn_deposit).performClick()
        // The deposit dialog is the one holding et_amount; typing into that field sets the amount
        // directly.
        val dialog = app.yuebaoDialog(yuebao, R.id.et_amount)
        dialog.findViewById<EditText>(R.id.et_amount).setText("100")
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        // Both the server's principal and the page's principal card must update; the card lags
        // behind the server.
        app.follow { account.yuebao > 0 && yuebao.findViewById<TextView>(R.id.tv_principal_amount).text.startsWith("100") }

        assertEquals(100.0, account.yuebao, 0.001)
        // Worked numbers: 500 in the wallet − 100 saved = 400, and the principal is 100.
        assertEquals(400.0, account.balance, 0.001)
        assertTrue(yuebao.findViewById<TextView>(R.id.tv_principal_amount).text.startsWith("100"))
    }

    /** Yuebao opened as the main screen opens it, once its top card shows [principal] saved. */
    private fun AppRun.openYuebao(main: BaseMainActivity, principal: String): Activity {
        main.navToPage(NavPage.Others.Yuebao)
        // Same readiness check as in yuebaoTakesADepositFromTheWallet: the settings text must show
        // before the card can be refreshed.
        val yuebao = follow { it is YueBaoActivity && it.findViewById<TextView>(R.id.tv_transfer_limit)?.text?.contains("1,000,000") == true }
        // The page asks for its savings as it opens; an answer before the card's placeholders are written is
        // overwritten by them, so the card's refresh button asks again, as a user does.
        yuebao.findViewById<View>(R.id.tv_earnings_hint_btn).performClick()
        // principal is matched as a prefix, so "300" also matches formatted amounts such as
        // "300.00".
        return follow { yuebao.findViewById<TextView>(R.id.tv_principal_amount).text.startsWith(principal) }
    }

    /** The dialog Yuebao shows now that holds the view [id] (the amount keypad's or the claim's), once it shows. */
    private fun AppRun.yuebaoDialog(yuebao: Activity, id: Int): Dialog {
        // Both the amount keypad and the claim are DialogFragments, so the one wanted is picked by
        // a view only it holds, and it must be showing.
        val shown = { (yuebao as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .mapNotNull { it.dialog }.firstOrNull { it.isShowing && it.findViewById<View>(id) != null } }
        follow { shown() != null }
        return shown()!!
    }

    @Test
    fun yuebaoGivesSavingsBackToTheWallet() = AppRun().use { app ->
        val account = app.server.state.register("save02", "secret1".md5())
        app.server.state.post(account, 500.0, State.BILL_DEPOSIT, "Deposit")
        // The principal is set straight on the account, with no bill behind it; the page reads it
        // from the server.
        account.yuebao = 300.0
        val yuebao = app.openYuebao(app.loggedInWithBalance("save02"), "300")

        yuebao.findViewById<View>(R.id.btn_withdraw).performClick()
        // key1 exists only on the keypad, so this waits for the withdraw keypad and not for any
        // other dialog.
        var dialog = app.yuebaoDialog(yuebao, R.id.key1)
        // Keys 1, 0, 0 type 100: the principal falls from 300 to 200 and the wallet rises from 500
        // to 600.
        listOf(R.id.key1, R.id.key0, R.id.key0).forEach { dialog.findViewById<View>(it).performClick() }
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        app.follow { account.yuebao < 300 && yuebao.findViewById<TextView>(R.id.tv_principal_amount).text.startsWith("200") }

        assertEquals(200.0, account.yuebao, 0.001)
        assertEquals(600.0, account.balance, 0.001)

        // An amount over the savings is kept to the savings by the keypad.
        yuebao.findViewById<View>(R.id.btn_withdraw).performClick()
        // The keypad is opened again, so it is looked up again; the old dialog reference is gone.
        dialog = app.yuebaoDialog(yuebao, R.id.key5)
        listOf(R.id.key5, R.id.key0, R.id.key0).forEach { dialog.findViewById<View>(it).performClick() }
        // Typing 500 against 200 saved: the field is clamped to 200, the whole principal.
        assertEquals("200", dialog.findViewById<EditText>(R.id.et_amount).text.toString())
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        app.follow { account.yuebao == 0.0 && yuebao.findViewById<TextView>(R.id.tv_principal_amount).text.startsWith("0") }

        assertEquals(0.0, account.yuebao, 0.001)
        // All the savings are now back in the wallet: 500 + 100 + 200 = 800.
        assertEquals(800.0, account.balance, 0.001)
    }

    @Test
    fun yuebaoShowsTheInterestAndItsClaimPaysIt() = AppRun().use { app ->
        val account = app.server.state.register("save03", "secret1".md5())
        // 10,000 saved two days ago: a day's interest at 0.01% a day is 1.
        val saved = System.currentTimeMillis() - 2 * 86_400_000L - 60_000L
        // The bill dates the saving; the extra minute keeps its age past two full days whatever
        // the test's timing.
        app.server.state.bills.add(Bill(app.server.state.nextId(), account.userId, State.BILL_TRANSFER_OUT, "Savings in", -10000.0, 0.0, saved, ""))
        account.yuebao = 10000.0
        val yuebao = app.openYuebao(app.loggedInWithBalance("save03"), "10,000")

        // 3.65% a year is 0.01% a day: on 10,000 that is 1 a day, so 2 over two days.
        assertEquals("3.65%", yuebao.findViewById<TextView>(R.id.tv_daily_rate).text.toString())
        assertTrue(yuebao.findViewById<TextView>(R.id.tv_earnings_amount).text.startsWith("2"))

        yuebao.findViewById<View>(R.id.btn_receive).performClick()
        val claim = app.yuebaoDialog(yuebao, R.id.tv_total_interest_value)
        // The claim dialog shows the same 2 of interest that the card shows.
        assertTrue(claim.findViewById<TextView>(R.id.tv_total_interest_value).text.startsWith("2"))
        claim.findViewById<View>(R.id.btn_confirm).performClick()
        app.follow { account.balance > 0 && yuebao.findViewById<TextView>(R.id.tv_earnings_amount).text.startsWith("0") }

        // The claimed interest is the wallet's only money, and the card's earnings drop to 0.
        assertEquals(2.0, account.balance, 0.001)
        assertTrue(yuebao.findViewById<TextView>(R.id.tv_earnings_amount).text.startsWith("0"))
    }

    @Test
    fun yuebaoHistoryListsTheDaysMoves() = AppRun().use { app ->
        val account = app.server.state.register("save04", "secret1".md5())
        app.server.state.post(account, 500.0, State.BILL_DEPOSIT, "Deposit")
        // The two transfer bills are what the history lists; the deposit bill is a wallet move,
        // not a savings move.
        app.server.state.post(account, -300.0, State.BILL_TRANSFER_OUT, "Savings in")
        app.server.state.post(account, 100.0, State.BILL_TRANSFER_IN, "Savings out")
        account.yuebao = 200.0
        val yuebao = app.openYuebao(app.loggedInWithBalance("save04"), "200")

        yuebao.findViewById<View>(R.id.btn_detail).performClick()
        // The wait needs both the two rows and their amounts; the list can hold two rows before
        // their texts are bound.
        val history = app.follow { it is YueBaoDetailActivity && (it.findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount ?: 0) == 2 &&
            shownTexts(it.window.decorView).containsAll(listOf("200", "-300", "100")) }

        // The deposits tab first: saving in shows as money leaving the wallet, taking out as money coming back.
        assertTrue(shownTexts(history.window.decorView).containsAll(listOf("200", "-300", "100")))

        // The Interest tab (a tab takes its tap in performClick, with no click listener).
        var tab: View = textView(history.window.decorView, "Interest")!!
        // Climbs to the tab view, whose parent's parent is the TabLayout; the label itself does
        // not switch tabs.
        while ((tab.parent as View).parent !is TabLayout) tab = tab.parent as View
        tab.performClick()
        // No interest bills were seeded, so the Interest tab's list empties to zero rows.
        app.follow { history.findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount == 0 }
        assertEquals(0, history.findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount)
        // header_binding still shows over the empty list.
        assertTrue(history.findViewById<View>(R.id.header_binding).isShown)
    }

    @Test
    fun theRewardListShowsARedeemedOrderAndItsDetail() = AppRun().use { app ->
        val account = app.server.state.register("mall08", "secret1".md5())
        bet(app.server.state, account.userId, 3000.0)
        val mall = app.openTheMall(app.loggedInWithBalance("mall08"))
        app.redeem(mall, "Bonus 10")
        app.follow { RoutesPromo.points(app.server.state, account) < 300 }

        // The reward history is opened from the mall's button this time, not from the result
        // dialog.
        app.backTo(mall).findViewById<View>(R.id.reward_history_button).performClick()
        val rewards = app.follow { it is PointsRewardHistoryActivity && textView(it.window.decorView, "Bonus 10") != null }
        tapText(rewards.window.decorView, "Bonus 10")
        // The order number is taken from the server's redeem record, so the detail page is matched
        // against the number the server gave.
        val orderNo = app.server.state.extra.redeems.single { it["userId"] == account.userId }["orderNo"] as String
        val detail = app.follow { it is MelnoVikOrderDetailsActivity && orderNo in shownTexts(it.window.decorView) }

        assertTrue(detail is MelnoVikOrderDetailsActivity)
        // "100" is the points the bonus cost; the detail also shows its status text.
        assertTrue(shownTexts(detail.window.decorView).containsAll(listOf(orderNo, "Order completed", "Points used", "100")))
    }

    @Test
    fun thePointsRulesSayHowPointsAreEarned() = AppRun().use { app ->
        val mall = app.openTheMall(app.loggedInWithBalance("rules01".also { app.server.state.register(it, "secret1".md5()) }))

        // btn_menu opens the rules page, which builds its numbered lines from the server's rule
        // settings.
        mall.findViewById<View>(R.id.btn_menu).performClick()
        val rules = app.follow { it is PointsRulesActivity && "1.Valid bet points rule 1 10" in shownTexts(it.window.decorView) }

        // The stand-in gives a point for each 10 of valid bets and none for recharges: one earning rule, numbered first.
        assertTrue(rules is PointsRulesActivity)
        // The earning rule's line gives its numbers (1 point per 10 bet), and the clear-time line
        // shows the date and protection period as the server sends them.
        assertTrue(shownTexts(rules.window.decorView).containsAll(listOf("1.Valid bet points rule 1 10", "4. Points clear time 12-31, Points protect period 30")))
    }

    @Test
    fun yuebaosEarningsAmountStaysWithinItsTextSizes() = AppRun().use { app ->
        app.server.state.register("save05", "secret1".md5()).yuebao = 200.0
        val yuebao = app.openYuebao(app.loggedInWithBalance("save05"), "200")
        val amount = yuebao.findViewById<TextView>(R.id.tv_earnings_amount)
        // textSize is in pixels, so the 26dp limit is scaled by the screen density before the
        // comparison.
        val dp = yuebao.resources.displayMetrics.density

        // The amount is fitted to its line at 26dp at most, the card's largest text.
        assertTrue("${amount.textSize}", amount.textSize <= 26 * dp)
    }

    /** The withdraw keypad, on a Yuebao screen rotated while it shows, is shown again with its cap: the savings. */
    @Test
    fun theWithdrawKeypadComesBackWithItsCapWhenTheScreenIsRotated() = AppRun().use { app ->
        val account = app.server.state.register("save05", "secret1".md5())
        app.server.state.post(account, 500.0, State.BILL_DEPOSIT, "Deposit")
        account.yuebao = 300.0
        val yuebao = app.openYuebao(app.loggedInWithBalance("save05"), "300")
        yuebao.findViewById<View>(R.id.btn_withdraw).performClick()
        // The keypad must be showing before the rotation, or there is nothing for the recreated
        // screen to restore.
        app.yuebaoDialog(yuebao, R.id.key5)

        // recreated gives the new activity instance; the keypad is looked up in its fragments,
        // which shows the dialog was restored.
        val dialog = app.yuebaoDialog(app.recreated(yuebao), R.id.key5)
        listOf(R.id.key5, R.id.key0, R.id.key0).forEach { dialog.findViewById<View>(it).performClick() }
        // Typing 500 after the rotation is still clamped to 300, so the restored keypad kept the
        // savings as its cap.
        assertEquals("300", dialog.findViewById<EditText>(R.id.et_amount).text.toString())
    }

    /** The audited games' list, on a Yuebao screen rotated while it shows, is shown again with its audit rate. */
    @Test
    fun theAuditedGamesComeBackWithTheirRateWhenTheScreenIsRotated() = AppRun().use { app ->
        val account = app.server.state.register("save06", "secret1".md5())
        app.server.state.post(account, 500.0, State.BILL_DEPOSIT, "Deposit")
        account.yuebao = 300.0
        val yuebao = app.openYuebao(app.loggedInWithBalance("save06"), "300")
        // The guide has its savings terms (its transfer limit rows) before the audit type is tapped.
        app.follow { yuebao.findViewById<ViewGroup>(R.id.container1).childCount > 1 }
        // tv_audit_type is only tapped after the transfer limit rows exist, so the list has its
        // data when it opens.
        yuebao.findViewById<View>(R.id.tv_audit_type).performClick()
        app.yuebaoDialog(yuebao, R.id.tv_rate)

        // The rate shown after recreation is the same one shown before it, here 0%.
        val dialog = app.yuebaoDialog(app.recreated(yuebao), R.id.tv_rate)
        assertEquals("Audit rate:0%", dialog.findViewById<TextView>(R.id.tv_rate).text.toString())
    }
}
