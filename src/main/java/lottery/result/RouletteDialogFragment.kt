package lottery.result

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData

/**
 * The draws page's grid (LotteryResultFragment): a cell a draw with its numbers over its turn; the
 * current turn, not drawn yet, shows its turn alone.
 */
class RouletteDialogFragment : ListAdapter<LastLotteryOutputData, RouletteDialogFragment.Holder>(
    object : DiffUtil.ItemCallback<LastLotteryOutputData>() {
        override fun areItemsTheSame(oldItem: LastLotteryOutputData, newItem: LastLotteryOutputData) =
            oldItem.turnNum == newItem.turnNum

        override fun areContentsTheSame(oldItem: LastLotteryOutputData, newItem: LastLotteryOutputData) =
            oldItem == newItem
    }
) {
    class Holder(val cell: LinearLayout, val numbers: TextView, val turn: TextView) : RecyclerView.ViewHolder(cell)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val cell = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val numbers = TextView(parent.context).apply { gravity = Gravity.CENTER }
        val turn = TextView(parent.context).apply { gravity = Gravity.CENTER; textSize = 8f }
        cell.addView(numbers)
        cell.addView(turn)
        return Holder(cell, numbers, turn)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val draw = getItem(position)
        holder.numbers.text = draw.openNum.orEmpty()
        holder.turn.text = draw.turnNum.orEmpty()
    }
}
