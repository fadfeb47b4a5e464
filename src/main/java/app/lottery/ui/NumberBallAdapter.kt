/*
 * Shows the numbers of one draw as balls and marks each ball whose index is in selectedPositions
 * as selected. A click on any ball reports the whole parent draw, not the single number.
 * LotteryHistoryAdapter fills it with setItems before attaching it, so its first layout reads the
 * full list.
 */
package app.lottery.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding2.ItemNumberBallBinding
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData

class NumberBallAdapter(
    private val onItemClick: (LastLotteryOutputData) -> Unit,
    private val parentData: LastLotteryOutputData
) : RecyclerView.Adapter<NumberBallAdapter.NumberBallViewHolder>() {
    private val numbers = mutableListOf<String>()
    private val selectedPositions = mutableListOf<Int>()

    fun setItems(items: List<String>, positions: List<Int>) {
        numbers.clear()
        numbers.addAll(items)
        selectedPositions.clear()
        selectedPositions.addAll(positions)
        // Marks positions 0 until numbers.size as changed. For example, 5 numbers refresh
        // positions 0 to 4.
        notifyItemRangeChanged(0, numbers.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NumberBallViewHolder {
        val binding = ItemNumberBallBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NumberBallViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NumberBallViewHolder, position: Int) {
        holder.binding.tvNumber.text = numbers[position]
        // The selected state of the view lets state-based drawables highlight the ball. For
        // example, positions [0, 2] mark the first and third balls.
        holder.binding.tvNumber.isSelected = selectedPositions.contains(position)
    }

    override fun getItemCount(): Int = numbers.size

    inner class NumberBallViewHolder(val binding: ItemNumberBallBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener { itemClick(binding.root) }
        }

        private fun itemClick(button: View) {
            // The ball's own number is not passed, so a ball click acts the same as a row click.
            onItemClick(parentData)
        }
    }

}
