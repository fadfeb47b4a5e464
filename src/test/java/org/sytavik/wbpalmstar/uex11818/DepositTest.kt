package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.view.ViewGroup
import app.coroutine.md5
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.DepositActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment.TransferPayFragment
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.money.history.MoneyHistoryActivity
import org.sytavik.wbpalmstar.uex11818.base.view.custom.PaymentInputView
import org.sytavik.wbpalmstar.uex11818.ui.money.MoneyFragment
import start.AppRun
import start.logOut
import start.loggedIn
import start.shows
import start.tapText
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

        app.follow { it is MoneyHistoryActivity }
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

        app.follow { textView(it.window.decorView, "The amount is below the minimum") != null }
        assertTrue(deposit is DepositActivity && !deposit.isFinishing)
        assertTrue(app.server.state.depositOrders.isEmpty())
    }
}
