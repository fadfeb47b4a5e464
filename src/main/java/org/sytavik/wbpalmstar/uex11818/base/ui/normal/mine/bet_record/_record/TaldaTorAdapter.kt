/*
 * Keeps its own copy of the week's rows and binds each one to a row layout, formatting the date
 * with TimeUtil and the amounts with CurrencyFormatter. The click listener may be set before or
 * after setData: each row's click handler reads the listener field only when tapped, so a listener
 * set later still gets taps on rows that are already bound.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.bet_record._record

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.CurrencyFormatter
import databinding.ItemBetWeekReportBinding
import listener.ChipClickListener
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.BetWeekReportDetailData
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil

/**
 * The days of the weekly bet report (TaldaTorFragment): each row the day, its bet count, the money
 * staked and the win/loss with rebate; a tapped row hands its BetWeekReportDetailData to the listener.
 */
class TaldaTorAdapter : RecyclerView.Adapter<TaldaTorAdapter.Holder>() {

    class Holder(val binding: ItemBetWeekReportBinding) : RecyclerView.ViewHolder(binding.root)

    private val rows = mutableListOf<BetWeekReportDetailData>()
    /**
     * This stays null until setOnItemClickListener is called, and taps are ignored until then.
     */
    private var listener: ChipClickListener<Any?>? = null

    fun setData(data: List<BetWeekReportDetailData>) {
        rows.clear()
        rows.addAll(data)
        // Every row is rebound because no diff is computed.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: ChipClickListener<Any?>) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemBetWeekReportBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = rows.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        with(holder.binding) {
            tvTurnDate.text = TimeUtil.formatDate(row.turnDate)
            tvCount.text = row.count.toString()
            tvTotalMoney.text = CurrencyFormatter.formatNumber(row.totalMoney)
            tvRewardRebate.text = CurrencyFormatter.formatNumber(row.rewardRebate)
            // The handler captures this row's data, and the listener receives it typed as Any?.
            root.setOnClickListener { listener?.onItemClick(row) }
        }
    }
}
