/*
 * setData copies the given list into the adapter's own list and redraws every row. Each bind
 * writes the game name, the bet count and two amounts formatted by CurrencyFormatter, showing
 * nulls as an empty name or 0. It also sets a click handler that passes that row to the
 * ChipClickListener from setOnItemClickListener.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.CurrencyFormatter
import databinding.ItemBetDailyReportBinding
import listener.ChipClickListener
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BetDailyReportOutput

/**
 * The rows of a day's bet report (BetInfoActivity): one game a row with its bet count, the money
 * staked and the win/loss with rebate; a tapped row is handed to the listener.
 */
class ThirdGameJackpotAdapter : RecyclerView.Adapter<ThirdGameJackpotAdapter.Holder>() {

    class Holder(val binding: ItemBetDailyReportBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * An own copy, so later changes to the caller's list show nothing until setData is called
     * again.
     */
    private val rows = mutableListOf<BetDailyReportOutput.Data>()
    private var listener: ChipClickListener<BetDailyReportOutput.Data>? = null

    fun setData(data: List<BetDailyReportOutput.Data>) {
        rows.clear()
        rows.addAll(data)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: ChipClickListener<BetDailyReportOutput.Data>) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemBetDailyReportBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = rows.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        with(holder.binding) {
            tvGameName.text = row.gameName.orEmpty()
            tvCount.text = (row.count ?: 0).toString()
            tvTotalMoney.text = CurrencyFormatter.formatNumber(row.totalMoney ?: 0.0)
            tvRewardRebate.text = CurrencyFormatter.formatNumber(row.rewardRebate ?: 0.0)
            // The lambda captures this bind's row, and reads the listener at click time, so a
            // listener set after binding still receives clicks.
            root.setOnClickListener { listener?.onItemClick(row) }
        }
    }
}
