package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.util.removeCommas
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OnChainRechActAndOrderListOutput.Order
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput.RechAct
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinFilterType
import res.R

/**
 * The deposit bonus picker of the deposit forms: one row per deposit activity that the form's
 * channel joins (RechAct.channels lists the pay types; none listed means every channel). A tap on a
 * row picks the activity (a second tap drops it); its "details" link opens the activity's dialog
 * (bet tokens, vouchers or the promotion's games, by the first prize's spin type). A picked
 * activity holds only when the deposit amount reaches the activity's minimum.
 */
class DepositDiscountComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** Told which row was picked and the row height, so the host can scroll to it. */
    interface Listener {
        fun onOffsetChange(index: Int, h: Int)
    }

    var listener: Listener? = null

    private var onShowDialog: ((RechAct, String) -> Unit)? = null
    private var onShowVoucherDialog: ((RechAct, Int) -> Unit)? = null
    private var onShowTokenDialog: ((RechAct, Int) -> Unit)? = null
    private var onSelectRechAct: ((RechAct?) -> Unit)? = null
    private var onShowDetailsDialog: (() -> Unit)? = null
    private var onRedemption: ((Order, RechAct) -> Unit)? = null

    /** The on-chain page's past deposits, each of which can still take the picked activity. */
    private val orders = mutableListOf<Order>()

    private val acts = mutableListOf<RechAct>()
    private var depositAmount = 0.0

    init {
        orientation = VERTICAL
        visibility = GONE
    }

    fun setOnShowDialog(block: (RechAct, String) -> Unit) { onShowDialog = block }
    fun setOnShowVoucherDialog(block: (RechAct, Int) -> Unit) { onShowVoucherDialog = block }
    fun setOnShowTokenDialog(block: (RechAct, Int) -> Unit) { onShowTokenDialog = block }
    fun setOnSelectRechAct(block: (RechAct?) -> Unit) { onSelectRechAct = block }
    fun setOnShowDetailsDialog(block: () -> Unit) { onShowDetailsDialog = block }
    fun setOnRedemption(block: (Order, RechAct) -> Unit) { onRedemption = block }

    /** The on-chain deposits made so far: each row applies the picked activity to that order. */
    fun setOrderList(list: List<Order>) {
        orders.clear()
        orders.addAll(list)
        render()
    }

    /** Drops the picked activity (after one was applied), until the lists come again. */
    fun refresh() {
        acts.forEach { it.checked = false }
        render()
        onSelectRechAct?.invoke(null)
    }

    /**
     * Shows the activities of [rechActs] that [payType]'s channel joins; [target] (an activity id)
     * is picked when given, else an activity already checked stays picked.
     */
    fun refreshDiscounts(rechActs: List<RechAct>?, payType: String?, target: String = "") {
        acts.clear()
        rechActs?.filterTo(acts) { act ->
            val channels = act.channels?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }
            channels.isNullOrEmpty() || payType in channels
        }
        if (target.isNotEmpty()) acts.forEach { it.checked = it.id == target }
        render()
        onSelectRechAct?.invoke(selected())
    }

    /** The amount typed in the form (grouping commas allowed). */
    fun setDepositAmount(amount: String) {
        depositAmount = amount.removeCommas().toDoubleOrNull() ?: 0.0
        render()
    }

    /** False only when an activity is picked and the amount is under its minimum deposit. */
    fun isDiscountValid(): Boolean {
        val act = selected() ?: return true
        return depositAmount >= (act.minRechMoney?.removeCommas()?.toDoubleOrNull() ?: 0.0)
    }

    /** Whether a deposit activity is picked. */
    fun isRechActSelected(): Boolean = selected() != null

    /** Whether the form's channel has any deposit activity to pick. */
    fun hasRechActs(): Boolean = acts.isNotEmpty()

    private fun selected(): RechAct? = acts.firstOrNull { it.checked }

    private fun render() {
        removeAllViews()
        visibility = if (acts.isEmpty() && orders.isEmpty()) GONE else VISIBLE
        if (acts.isEmpty() && orders.isEmpty()) return
        addView(TextView(context).apply {
            text = context.getString(R.string.deposit_discount_title)
            textSize = 14f
        })
        acts.forEachIndexed { index, act -> addView(row(index, act)) }
        if (onShowDetailsDialog != null) addView(TextView(context).apply {
            text = context.getString(R.string.deposit_discount_details)
            setOnClickListener { onShowDetailsDialog?.invoke() }
        })
        orders.forEach { order -> addView(orderRow(order)) }
    }

    private fun orderRow(order: Order): LinearLayout = LinearLayout(context).apply {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(TextView(context).apply {
            text = context.getString(R.string.deposit_order_row, order.orderNo ?: "", order.rechMoney ?: "")
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(TextView(context).apply {
            text = context.getString(R.string.deposit_order_redeem)
            setOnClickListener { selected()?.let { act -> onRedemption?.invoke(order, act) } }
        })
    }

    private fun row(index: Int, act: RechAct): LinearLayout = LinearLayout(context).apply {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        isSelected = act.checked
        val name = TextView(context).apply {
            val award = act.getAward(depositAmount.toString())
            text = context.getString(
                R.string.deposit_discount_row,
                if (act.checked) "\u2611" else "\u2610",
                act.activityName ?: "",
                award,
                act.minRechMoney ?: "0"
            )
        }
        addView(name, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(TextView(context).apply {
            text = context.getString(R.string.deposit_discount_details)
            setOnClickListener { showDetails(act) }
        })
        setOnClickListener { v ->
            val pick = !act.checked
            acts.forEach { it.checked = false }
            act.checked = pick
            render()
            onSelectRechAct?.invoke(selected())
            if (pick) listener?.onOffsetChange(index, v.height)
        }
    }

    private fun showDetails(act: RechAct) {
        val spinType = act.prizeList?.firstOrNull()?.config?.spinType
        when (GarreLinFilterType.fromStatusCode(spinType)) {
            GarreLinFilterType.VOUCHER -> onShowVoucherDialog?.invoke(act, 0)
            GarreLinFilterType.TOKEN -> onShowTokenDialog?.invoke(act, 0)
            else -> onShowDialog?.invoke(act, act.cateName ?: "")
        }
    }
}
