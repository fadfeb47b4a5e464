package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.chase_record_detail

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.binding.ItemChaseRecordDetailBinding
import listener.ChipClickListener
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseRecordDetailOutput
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import util.formatAmount

/**
 * The turns of one chase order: each turn's number, multiple, stake, time and state. A turn that
 * is still waiting for its draw has a cancel chip, which hands the turn to the chip listener.
 */
class ChaseRecordDetailAdapter : RecyclerView.Adapter<ChaseRecordDetailAdapter.TurnHolder>() {

    /** One turn of a chase order, with the order it belongs to (what a cancel request names). */
    class ChaseRecordDetailItem(val order: ChaseRecordDetailOutput.RowsData, val bet: ChaseRecordDetailOutput.ChaseBets) {
        /** The chase order's number. */
        fun uniqNo(): String? = order.orderNo

        /** The turn (draw) the bet is placed on. */
        fun turnDate(): String? = bet.turnNum

        /** Only a turn whose draw has not come yet can be cancelled. */
        val isCancelable: Boolean get() = bet.status == STATUS_WAITING
    }

    private val items = mutableListOf<ChaseRecordDetailItem>()
    private var chipClickListener: ChipClickListener<ChaseRecordDetailItem>? = null

    fun setOnChipClickListener(listener: ChipClickListener<ChaseRecordDetailItem>) {
        chipClickListener = listener
    }

    /** Shows the turns of [order] in place of those shown; a null order clears the list. */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(order: ChaseRecordDetailOutput.RowsData?) {
        items.clear()
        order?.userBets?.forEach { items.add(ChaseRecordDetailItem(order, it)) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TurnHolder =
        TurnHolder(ItemChaseRecordDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: TurnHolder, position: Int) {
        val item = items[position]
        val b = holder.binding
        val context = b.root.context
        b.tvTurnNum.text = item.bet.turnNum
        b.tvMultiple.text = context.getString(R.string.chase_multiple, item.bet.multiple ?: 0)
        b.tvMoney.text = (item.bet.totalMoney ?: 0.0).formatAmount()
        b.tvTime.text = TimeUtil.format(item.bet.addTime, "yyyy-MM-dd HH:mm:ss")
        b.tvStatus.text = context.getString(turnStatusText(item.bet.status))
        b.chipCancel.visibility = if (item.isCancelable) android.view.View.VISIBLE else android.view.View.GONE
        b.chipCancel.setOnClickListener { chipClickListener?.onItemClick(item) }
    }

    class TurnHolder(val binding: ItemChaseRecordDetailBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        /** A turn's states as the server gives them. */
        const val STATUS_WAITING = 0
        const val STATUS_WON = 1
        const val STATUS_LOST = 2
        const val STATUS_CANCELLED = 3

        fun turnStatusText(status: Int?): Int = when (status) {
            STATUS_WAITING -> R.string.chase_turn_waiting
            STATUS_WON -> R.string.chase_turn_won
            STATUS_LOST -> R.string.chase_turn_lost
            STATUS_CANCELLED -> R.string.chase_turn_cancelled
            else -> R.string.chase_turn_unknown
        }
    }
}
