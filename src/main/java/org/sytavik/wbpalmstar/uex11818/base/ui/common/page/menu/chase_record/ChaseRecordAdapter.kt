package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.chase_record

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.binding.ItemChaseRecordBinding
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseRecordOutput
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import util.formatAmount

/**
 * The member's chase orders: game, play, bet, number of turns, total stake, time and state. A tap
 * on a row opens its turns; an order still chasing has a button that stops the whole chase.
 */
class ChaseRecordAdapter(
    private val onOpen: (ChaseRecordOutput.RowsData) -> Unit,
    private val onStop: (ChaseRecordOutput.RowsData) -> Unit,
) : RecyclerView.Adapter<ChaseRecordAdapter.RowHolder>() {

    private val rows = mutableListOf<ChaseRecordOutput.RowsData>()

    /** The rows shown, in the server's order. */
    val shownRows: List<ChaseRecordOutput.RowsData> get() = rows

    /** Shows [list] in place of the rows shown. */
    @SuppressLint("NotifyDataSetChanged")
    fun setRows(list: List<ChaseRecordOutput.RowsData>?) {
        rows.clear()
        list?.let { rows.addAll(it) }
        notifyDataSetChanged()
    }

    /** Adds the next page's [list] after the rows shown. */
    fun addRows(list: List<ChaseRecordOutput.RowsData>?) {
        if (list.isNullOrEmpty()) return
        val start = rows.size
        rows.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(ItemChaseRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val row = rows[position]
        val b = holder.binding
        val context = b.root.context
        b.tvGameName.text = row.gameName
        b.tvPlay.text = listOfNotNull(row.playCateName, row.playName).joinToString(" ")
        b.tvBetInfo.text = row.betInfo
        b.tvTurns.text = context.getString(R.string.chase_turns, row.num ?: 0)
        b.tvTotalMoney.text = (row.totalMoney ?: 0.0).formatAmount()
        b.tvTime.text = TimeUtil.format(row.addTime, "yyyy-MM-dd HH:mm:ss")
        b.tvStatus.text = context.getString(statusText(row.status))
        b.btnStop.visibility = if (row.status == STATUS_CHASING) View.VISIBLE else View.GONE
        b.btnStop.setOnClickListener { onStop(row) }
        b.root.setOnClickListener { onOpen(row) }
    }

    class RowHolder(val binding: ItemChaseRecordBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        /** A chase order's states as the server gives them. */
        const val STATUS_CHASING = 0
        const val STATUS_FINISHED = 1
        const val STATUS_STOPPED = 2

        fun statusText(status: Int?): Int = when (status) {
            STATUS_CHASING -> R.string.chase_status_chasing
            STATUS_FINISHED -> R.string.chase_status_finished
            STATUS_STOPPED -> R.string.chase_status_stopped
            else -> R.string.chase_turn_unknown
        }
    }
}
