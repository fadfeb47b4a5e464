/*
 * Shows past lottery draws, one row per draw, and each row holds its own list of number balls
 * driven by NumberBallAdapter. setData replaces the draws and setSelectedPositions replaces the
 * highlighted ball indices, and each call redraws every row. The same index list goes to the ball
 * adapter of every row, so one index highlights that ball in all draws. A click on a row or on any
 * of its balls reports that row's draw to onItemClick.
 */
package app.lottery.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding2.ItemLotteryHistoryBinding
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData

class LotteryHistoryAdapter(private val onItemClick: (LastLotteryOutputData) -> Unit) :
    RecyclerView.Adapter<LotteryHistoryAdapter.LotteryHistoryViewHolder>() {

    private val items = mutableListOf<LastLotteryOutputData>()
    /**
     * Holds ball indices within a row, not row indices. The same list applies to every draw.
     */
    private var selectedPositions = mutableListOf<Int>()

    fun setData(data: List<LastLotteryOutputData>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun setSelectedPositions(data: List<Int>) {
        selectedPositions.clear()
        selectedPositions.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LotteryHistoryViewHolder {
        val binding =
            ItemLotteryHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LotteryHistoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: LotteryHistoryViewHolder, position: Int) {
        // Only the last row hides its divider, so the list does not end with a separator line.
        if (position == items.lastIndex) {
            holder.binding.divider.visibility = View.GONE
        } else {
            holder.binding.divider.visibility = View.VISIBLE
        }
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class LotteryHistoryViewHolder(val binding: ItemLotteryHistoryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener { itemClick(binding.root) }
        }

        private fun itemClick(button: View) {
            // bindingAdapterPosition is -1 while the row is not bound to a position, for example
            // during removal. getOrNull then returns null and the click is ignored.
            val data = items.getOrNull(bindingAdapterPosition) ?: return
            onItemClick(data)
        }

        fun bind(data: LastLotteryOutputData) {
            val openNumStr = data.openNum
            // Numbers are comma separated, otherwise one number per character
            val openNumArr: List<String> = when {
                // For example, "03,12,25" gives ["03","12","25"], "385" gives ["3","8","5"], and
                // null gives no balls.
                openNumStr?.contains(",") == true -> openNumStr.split(",")
                openNumStr != null -> openNumStr.map { it.toString() }
                else -> emptyList()
            }
            binding.tvTurnNum.text = data.turnNum
            // A new ball adapter is built on each bind, so a recycled row never keeps the numbers
            // of an earlier draw. The items are set before the adapter is attached.
            val holder = NumberBallAdapter(onItemClick, data)
            holder.setItems(openNumArr, selectedPositions)
            binding.rvNumbers.adapter = holder
            // The jackpot icon shows for any non-null winner value other than 0.
            if (data.jackpotWinner == null || data.jackpotWinner == 0) {
                binding.ivJackpot.visibility = View.GONE
            } else {
                binding.ivJackpot.visibility = View.VISIBLE
            }
        }
    }
}
