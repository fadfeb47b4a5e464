/*
 * Binds a list of strings into fixed-height RecyclerView rows. Each string is shown in tvBall,
 * with one of two background resources chosen by its position, and callers pass the full list
 * through setData.
 */
package app.wininfo

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemBallBinding
import display.screenDensity
import app.constants.ColorRes
import kotlin.math.roundToInt

class TextItemAdapter : RecyclerView.Adapter<TextItemAdapter.TextItemViewHolder>() {
    private val items = mutableListOf<String>()

    /**
     * Copies the given items in place of the old ones, so later changes to newItems do not reach
     * the adapter, then redraws every row.
     */
    fun setData(newItems: List<String>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextItemViewHolder {
        val binding = ItemBallBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TextItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TextItemViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    override fun getItemCount(): Int = items.size

     class TextItemViewHolder(private val binding: ItemBallBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Sizes between 0 and 1 px are raised to 1 px before rounding
            val heightPx = 24 * screenDensity()
            // The row height is 24 times the screen density, set once when each holder is created.
            binding.root.setHeight((if (heightPx > 0f && heightPx < 1f) 1f else heightPx).roundToInt())
        }

        fun bind(item: String, index: Int) {
            binding.tvBall.apply {
                text = item
                setBackgroundResource(
                    when (index % 4) {
                        1, 2 -> ColorRes.itemBackgroundAlternate
                        else -> ColorRes.itemBackgroundDefault
                    }
                )
            }
        }
    }
}
