package org.sytavik.wbpalmstar.uex11818

import adapter.FabListAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.deposit.dialog.DepositDiscountDialog
import app.coroutine.md5
import app.home2.HomeFragment
import app.dialog.ConfirmDialog
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import deposit.DepositHintDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.floating_button.HomeCombineFAB
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.DepositActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment.PhOnlinePayFragment
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment.TransferPayFragment
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.money.history.MoneyHistoryActivity
import org.sytavik.wbpalmstar.uex11818.base.view.custom.PaymentInputView
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import org.sytavik.wbpalmstar.uex11818.ui.money.MoneyFragment
import server.RoutesFunds
import server.RoutesPromo
import server.State
import sprite.FrameSpriteDrawable
import start.AppRun
import start.confirmDialog
import start.logInFromTheHomeBar
import start.logOut
import start.loggedIn
import start.shownDialog
import start.shownTexts
import start.shows
import start.signUpFromTheHomeBar
import start.tapText
import start.texts
import start.textView

/** The deposit screen (DepositActivity), opened by a logged-in user from the Funds tab's Deposit row. */
@RunWith(RobolectricTestRunner::class)
class DepositTest {

    @After
    fun tearDown() {
        logOut()
    }

    /** [user] logged in from the start and tapped Deposit on the Funds tab: the deposit screen on its first channel, bank transfer. */
    private fun AppRun.onTheDepositScreen(user: String): Activity {
        server.state.register(user, "secret1".md5())
        val main = loggedIn(user)
        main.window.decorView.findViewWithTag<ViewGroup>("FUNDS").getChildAt(0).performClick()
        val funds = follow { shows<MoneyFragment>(it) && textView(it.window.decorView, "Deposit") != null }
        tapText(funds.window.decorView, "Deposit")
        return follow { it is DepositActivity && shows<TransferPayFragment>(it) && textView(it.window.decorView, "Bank transfer") != null }
    }

    /** The payment page the app sends to the browser (an intent with no component, which AppRun does not follow). */
    private fun paymentPage(): Uri {
        val started = shadowOf(RuntimeEnvironment.getApplication())
        var page: Intent? = null
        for (i in 0 until 100) {
            ShadowLooper.idleMainLooper()
            page = started.nextStartedActivity ?: continue
            if (page.action == Intent.ACTION_VIEW) break
        }
        return page!!.data!!
    }

    /** Types [amount] and [note] into the transfer form and taps the screen's submit button. */
    private fun submit(deposit: Activity, amount: String, note: String) {
        deposit.findViewById<PaymentInputView>(R.id.payment_input).editText.setText(amount)
        deposit.findViewById<PaymentInputView>(R.id.amount_note_input).editText.setText(note)
        deposit.findViewById<android.view.View>(R.id.rl_transfer_pay_submit_btn).performClick()
    }

    @Test
    fun aBankTransferDepositIsSentAsAnOrderOnTheChosenChannel() = AppRun().use { app ->
        val deposit = app.onTheDepositScreen("dep01")
        submit(deposit, "300", "Transfer from dep01")

        // The deposit records open on the new order, still pending.
        val pending = deposit.getString(R.string.pendingStatus)
        val records = app.follow { it is MoneyHistoryActivity && shownTexts(it.window.decorView).let { t -> pending in t && t.any { x -> x.startsWith("300") } } }
        assertTrue(shownTexts(records.window.decorView).toString(), records is MoneyHistoryActivity && pending in shownTexts(records.window.decorView))
        val order = app.server.state.depositOrders.single()
        assertEquals(300.0, order.amount, 0.0)
        assertEquals("bankTransfer", order.payType)
        assertEquals("Transfer from dep01", order.payerName)
        assertEquals(0, order.status)
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anAmountUnderTheChannelsMinimumIsRefusedByTheForm() = AppRun().use { app ->
        val deposit = app.onTheDepositScreen("dep02")
        submit(deposit, "50", "Transfer from dep02")

        // The form's refusal shows in a confirm dialog (its own window), not in the screen's views.
        app.follow { (confirmDialog() as? ConfirmDialog)?.title == "The amount is below the minimum" }
        assertEquals("The amount is below the minimum", (confirmDialog() as ConfirmDialog).title)
        assertTrue(deposit is DepositActivity && !deposit.isFinishing)
        assertTrue(app.server.state.depositOrders.isEmpty())
    }

    @Test
    fun anEWalletDepositOpensItsChannelsPaymentPageForTheAmount() = AppRun().use { app ->
        val deposit = app.onTheDepositScreen("dep03")
        tapText(deposit.window.decorView, "Tab online pay")
        app.follow { shows<PhOnlinePayFragment>(it) && textView(it.window.decorView, "E-wallet") != null }
        deposit.findViewById<PaymentInputView>(R.id.payment_input).editText.setText("200")
        deposit.findViewById<android.view.View>(R.id.rl_transfer_pay_submit_btn).performClick()

        val url = paymentPage()
        assertEquals("/api/front/userrech/onlinepay", url.path)
        assertEquals("200", url.getQueryParameter("money"))
        assertEquals("2", url.getQueryParameter("payId"))
        assertTrue(app.server.state.depositOrders.isEmpty())
    }

    @Test
    fun aPayTypeTappedTwiceBeforeTheListIsLaidOutAgainStillOpensItsForm() = AppRun().use { app ->
        val deposit = app.onTheDepositScreen("dep07")
        // A quick second tap on the same row: the first tap's rebind has not been laid out yet.
        tapText(deposit.window.decorView, "Tab online pay")
        tapText(deposit.window.decorView, "Tab online pay")

        val form = app.follow { shows<PhOnlinePayFragment>(it) && textView(it.window.decorView, "E-wallet") != null }
        assertTrue(shows<PhOnlinePayFragment>(form) && textView(form.window.decorView, "E-wallet") != null)
    }

    @Test
    fun theOnChainTabShowsTheUsersWalletAddressAndItsQrCode() = AppRun().use { app ->
        val deposit = app.onTheDepositScreen("dep04")
        // A tab takes its tap in TabView.performClick (no click listener to find).
        (textView(deposit.window.decorView, "On chain deposit")!!.parent as android.view.View).performClick()

        // The first network of the first token (USDT on TRC20): the address the stand-in keeps for this user and chain.
        val address = RoutesFunds.walletAddress(app.server.state.accounts.values.single { it.userName == "dep04" }, "TRC20")
        val shown = app.follow { textView(it.window.decorView, address) != null }
        assertTrue(textView(shown.window.decorView, address) != null)
        val qr = (deposit.findViewById<ImageView>(R.id.iv_deposit_address).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels))))
        assertEquals(address, read.text)
    }

    @Test
    fun aCurrencyTappedAfterAnotherNetworkWasPickedShowsTheAddressAndMinimumOfItsFirstNetwork() = AppRun().use { app ->
        val deposit = app.onTheDepositScreen("dep11")
        (textView(deposit.window.decorView, "On chain deposit")!!.parent as View).performClick()
        val account = app.server.state.accounts.values.single { it.userName == "dep11" }
        val trc20 = RoutesFunds.walletAddress(account, "TRC20")
        val erc20 = RoutesFunds.walletAddress(account, "ERC20")
        // A tile takes its tap on its background view, which sits beside its name (not around it).
        fun tapTile(list: Int, title: String) =
            (textView(deposit.findViewById<View>(list), title)!!.parent as View).findViewById<View>(R.id.view_bg).performClick()
        app.follow { textView(it.window.decorView, trc20) != null && it.findViewById<View>(R.id.rv_select_network)?.let { n -> textView(n, "ERC20") } != null }
        tapTile(R.id.rv_select_network, "ERC20")
        app.follow { textView(it.window.decorView, erc20) != null }
        tapTile(R.id.rv_select_currency, "USDT")

        // The network row starts again on the token's first network (TRC20, minimum 10); its address and minimum show.
        val shown = app.follow { textView(it.window.decorView, trc20) != null }
        assertTrue(textView(shown.window.decorView, trc20) != null)
        assertEquals("${deposit.getString(R.string.minimumDeposit)}: 10.0 USDT", deposit.findViewById<TextView>(R.id.tv_min_amount).text.toString())
    }

    @Test
    fun aPickedDepositOfferGoesWithTheOrderAndShowsItsBonus() = AppRun().use { app ->
        val deposit = app.onTheDepositScreen("dep05")
        deposit.findViewById<PaymentInputView>(R.id.payment_input).editText.setText("300")
        // The offer row: 5% of 300, at most 500, from a deposit of 100.
        val bonus = { t: String -> t.contains("Deposit bonus") && t.contains(" 15 (min. 100)") }
        val offer = app.follow { shownTexts(it.window.decorView).any(bonus) }
        tapText(offer.window.decorView, shownTexts(offer.window.decorView).firstOrNull(bonus) ?: throw AssertionError(shownTexts(offer.window.decorView).toString()))
        deposit.findViewById<PaymentInputView>(R.id.amount_note_input).editText.setText("Transfer from dep05")
        deposit.findViewById<android.view.View>(R.id.rl_transfer_pay_submit_btn).performClick()

        app.follow { it is MoneyHistoryActivity }
        val order = app.server.state.depositOrders.single()
        assertEquals(RoutesPromo.RECHARGE.toString(), order.rechActId)
        assertEquals(300.0, order.amount, 0.0)
    }

    @Test
    fun aDepositOfferPickedAndDroppedAgainDoesNotGoWithTheOrder() = AppRun().use { app ->
        val deposit = app.onTheDepositScreen("dep12")
        deposit.findViewById<PaymentInputView>(R.id.payment_input).editText.setText("300")
        val bonus = { t: String -> t.contains("Deposit bonus") && t.contains(" 15 (min. 100)") }
        val offer = app.follow { shownTexts(it.window.decorView).any(bonus) }
        // The offer row tapped twice: picked, then dropped again before the submit.
        tapText(offer.window.decorView, shownTexts(offer.window.decorView).firstOrNull(bonus) ?: throw AssertionError(shownTexts(offer.window.decorView).toString()))
        tapText(offer.window.decorView, shownTexts(offer.window.decorView).firstOrNull(bonus) ?: throw AssertionError(shownTexts(offer.window.decorView).toString()))
        deposit.findViewById<PaymentInputView>(R.id.amount_note_input).editText.setText("Transfer from dep12")
        deposit.findViewById<android.view.View>(R.id.rl_transfer_pay_submit_btn).performClick()

        app.follow { it is MoneyHistoryActivity }
        val order = app.server.state.depositOrders.single()
        assertEquals("", order.rechActId)
        assertEquals(300.0, order.amount, 0.0)
    }

    @Test
    fun aScratchCardIsPaidOnItsPaymentPageWithItsOperatorSerialAndCode() = AppRun().use { app ->
        val deposit = app.onTheDepositScreen("dep06")
        // The fourth pay type, past the screen's width: scrolled into view first.
        deposit.findViewById<RecyclerView>(R.id.rv_pay_types).scrollToPosition(3)
        tapText(app.follow { textView(it.window.decorView, "Tab scratch card") != null }.window.decorView, "Tab scratch card")
        // The first operator (Viettel, a logo tile) is picked: its card values fill the amount grid.
        val form = app.follow { (it.findViewById<RecyclerView>(R.id.amount_recycler_view)?.childCount ?: 0) > 0 }
        val amounts = form.findViewById<RecyclerView>(R.id.amount_recycler_view)
        tapText(amounts, texts(amounts.getChildAt(0)).first { it.isNotEmpty() })
        form.findViewById<PaymentInputView>(R.id.card_series_input).editText.setText("SER1234567890")
        form.findViewById<PaymentInputView>(R.id.card_code_input).editText.setText("123")
        form.findViewById<android.view.View>(R.id.rl_transfer_pay_submit_btn).performClick()

        // A code under ten characters is refused by the form.
        app.follow { textView(it.window.decorView, "*" + it.getString(R.string.card_code_less_than)) != null }
        assertTrue(textView(form.window.decorView, "*" + form.getString(R.string.card_code_less_than)) != null)

        form.findViewById<PaymentInputView>(R.id.card_code_input).editText.setText("CODE123456789")
        form.findViewById<android.view.View>(R.id.rl_transfer_pay_submit_btn).performClick()
        val url = paymentPage()
        assertEquals("/api/front/userrech/onlinepay", url.path)
        assertEquals("4", url.getQueryParameter("payId"))
        assertEquals("10000", url.getQueryParameter("money"))
        assertEquals("VTT", url.getQueryParameter("bankValue"))
        assertEquals("SER1234567890", url.getQueryParameter("cardSeries"))
        assertEquals("CODE123456789", url.getQueryParameter("cardCode"))
    }

    @Test
    fun theHomeBarsDepositButtonOpensTheDepositRecords() = AppRun().use { app ->
        val account = app.server.state.register("dep08", "secret1".md5())
        app.server.state.post(account, 800.0, State.BILL_DEPOSIT, "Deposit")
        val main = app.logInFromTheHomeBar("dep08")
        main.findViewById<android.view.View>(R.id.btn_recharge).performClick()

        val records = app.follow { it is MoneyHistoryActivity && shownTexts(it.window.decorView).any { t -> t.startsWith("800") } }
        assertTrue(shownTexts(records.window.decorView).toString(), records is MoneyHistoryActivity && shownTexts(records.window.decorView).any { it.startsWith("800") })
    }

    @Test
    fun theHomeQuickDepositButtonOpensTheDepositScreen() = AppRun().use { app ->
        app.server.state.easyPay = true
        app.server.state.register("dep09", "secret1".md5())
        val main = app.logInFromTheHomeBar("dep09")
        val fab = main.findViewById<View>(R.id.combine_fab)
        val icons = fab.findViewById<RecyclerView>(R.id.rv_fab_icons)
        app.follow { (icons.adapter?.itemCount ?: 0) > 0 }
        // The list opens with the entries the button holds when tapped: quick deposit comes with the easypay answer.
        val held = HomeCombineFAB::class.java.getDeclaredField("fabItems").apply { isAccessible = true }
        app.follow { (held.get(fab) as List<*>).any { (it as HomeCombineFAB.HomeCombineFABEntity).type == HomeCombineFAB.HomeCombineFABType.QuickDeposit } }
        fab.findViewById<View>(R.id.fab_layout).performClick()
        // The rows run by sort in the list's direction: the quick-deposit row is the one showing the
        // adapter's QuickDeposit entry (the entry its click hands on), scrolled into view.
        val rows = fab.findViewById<RecyclerView>(R.id.rv)
        val entries = FabListAdapter::class.java.getDeclaredField("items").apply { isAccessible = true }
        fun quickDeposit(): View? {
            val at = (entries.get(rows.adapter) as List<*>).indexOfFirst {
                (it as? HomeCombineFAB.HomeCombineFABEntity)?.type == HomeCombineFAB.HomeCombineFABType.QuickDeposit
            }
            if (at < 0) return null
            rows.scrollToPosition(at)
            return rows.findViewHolderForAdapterPosition(at)?.itemView
        }
        app.follow { quickDeposit() != null }
        quickDeposit()!!.performClick()

        fun channels() = (main as FragmentActivity).supportFragmentManager.fragments.firstNotNullOfOrNull {
            it.childFragmentManager.findFragmentByTag("fast_recharge") as? DialogFragment
        }?.dialog?.window?.decorView
        app.follow { channels()?.let { textView(it, "E-wallet") } != null }
        tapText(channels()!!, "E-wallet")
        val deposit = app.follow { it is DepositActivity }
        assertTrue(deposit is DepositActivity)
    }

    @Test
    fun aNewAccountIsRemindedToDepositOnTheHomePageAndTheReminderOpensTheDepositScreen() = AppRun().use { app ->
        app.server.state.depositReminder = true
        // Signed up from the loaded home page (its games shown): the guest's first load ends in the start-up dialogs.
        app.signUpFromTheHomeBar("deposit10", "secret12") { it is MainActivity && "1-minute lottery" in shownTexts(it.window.decorView) }
        // The registration offers the phone check: "Not now" goes home, logged in.
        app.follow { LoginManager.isLogin() && confirmDialog() != null }
        confirmDialog()!!.findViewById<View>(R.id.btn_negative).performClick()

        // The home data loads again for the new user; back on the home tab (from Funds) the start-up
        // dialogs open on the reminder, with the server's first-deposit reward (at most 500).
        val home = app.follow { (it as? MainActivity)?.getHomeFragment()?.let { f -> (f as HomeFragment).homeViewModel.indexStateFlow.value } != null }
        home.window.decorView.findViewWithTag<ViewGroup>("FUNDS").getChildAt(0).performClick()
        app.follow { shows<MoneyFragment>(it) }
        home.window.decorView.findViewWithTag<ViewGroup>("HOME").getChildAt(0).performClick()
        fun hint(main: Activity) = (main as? FragmentActivity)?.supportFragmentManager
            ?.findFragmentByTag("DepositHintFragment") as? DepositHintDialog
        fun reward(main: Activity) = hint(main)?.dialog?.takeIf { it.isShowing }?.window?.decorView
            ?.let { texts(it) }?.firstOrNull { it.startsWith("Deposit reward amount") }
        val main = app.follow { it is MainActivity && reward(it) != null }
        assertTrue(reward(main)!!.contains("500"))
        hint(main)!!.dialog!!.findViewById<View>(R.id.tv_deposit).performClick()
        val deposit = app.follow { it is DepositActivity }
        assertTrue(deposit is DepositActivity)
    }

    /**
     * The on-chain deposit offers' details, on a deposit screen rotated while they show: the screen
     * is made again (the details go with the on-chain tab, which the new screen does not keep).
     */
    @Test
    fun aDepositScreenRotatedWhileTheOnChainOfferDetailsShowIsMadeAgain() = AppRun().use { app ->
        val deposit = app.onTheDepositScreen("dep13")
        (textView(deposit.window.decorView, "On chain deposit")!!.parent as View).performClick()
        app.follow { textView(it.window.decorView, "Details") != null }
        // The offers' own Details, after each offer's.
        ArrayList<View>().also { deposit.window.decorView.findViewsWithText(it, "Details", View.FIND_VIEWS_WITH_TEXT) }
            .last { it.isShown }.performClick()
        app.follow { shownDialog<DepositDiscountDialog>(deposit) != null }
        val details = shownDialog<DepositDiscountDialog>(deposit)!!.dialog!!.window!!.decorView
        assertTrue(shownTexts(details).toString(), "List title" in shownTexts(details))

        val again = app.recreated(deposit)
        app.follow { textView(again.window.decorView, "On chain deposit") != null }
        assertTrue(textView(again.window.decorView, "On chain deposit") != null)
    }
}
