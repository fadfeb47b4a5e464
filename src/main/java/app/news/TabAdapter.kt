/*
 * Draws a row of indicator tabs with no data behind them; the adapter holds only a count and a
 * selected index. Callers drive it through setItemCount and setSelectedPosition. setItemCount
 * resets the selection to 0 and rebinds everything. setSelectedPosition rebinds only the old and
 * new positions. Binding calls applyStyle, which compares the holder's own adapter position with
 * selectedPosition and sizes and colors the tab to match.
 */
package app.news

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.binding.TabItemBinding
import app.chat.DensityUtils
import app.coroutine.ViewLayoutUtils
import math.MathUtils

// Converts a pixel value to the requested number type; positive values below one become one when rounded.
private inline fun <reified T : Number> Float.toPx(): T = when (T::class) {
    Float::class -> this as T
    Double::class -> toDouble() as T
    Int::class -> MathUtils.roundToInt(if (this > 0f && this < 1f) 1f else this) as T
    Long::class -> MathUtils.roundToLong(if (this > 0f && this < 1f) 1f else this) as T
    else -> throw IllegalStateException("Type not supported")
}

class TabAdapter(
) : RecyclerView.Adapter<TabAdapter.TabViewHolder>() {

    private var selectedPosition = 0
    /**
     * Backs getItemCount. It stays 0 until setItemCount is called, so no tabs are shown before
     * that.
     */
    private var itemCount = 0
    fun setItemCount(count: Int) {
        this.itemCount = count
        // Resetting here keeps the selection inside the new range for any positive count.
        selectedPosition = 0
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        // Returns early when the position repeats, so no rebinds happen. The position is not
        // range-checked.
        if (position == selectedPosition) return
        val last = selectedPosition
        selectedPosition = position
        // Rebinding only the two affected rows lets each one rerun applyStyle against the new
        // selectedPosition.
        notifyItemChanged(last)
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        val binding = TabItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TabViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        // The position argument is unused; applyStyle reads absoluteAdapterPosition instead.
        holder.applyStyle()
    }

    override fun getItemCount(): Int = itemCount

    inner class TabViewHolder(private val binding: TabItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun applyStyle() {
            val root = binding.root
            if (absoluteAdapterPosition == selectedPosition) {
                // The selected tab gets 12 units against 6 for the rest, with the same 10-unit
                // corner radius and a different fill color.
                ViewLayoutUtils.setSize(root, (12 * DensityUtils.getDensity()).toPx<Int>())
                root.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = (10 * DensityUtils.getDensity()).toPx<Float>()
                    setColor(Color.parseColor("#2A45FE"))
                }
            } else {
                // Both branches replace size and background, so a recycled holder carries nothing
                // over from its previous state.
                ViewLayoutUtils.setSize(root, (6 * DensityUtils.getDensity()).toPx<Int>())
                root.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = (10 * DensityUtils.getDensity()).toPx<Float>()
                    setColor(Color.parseColor("#66BEC1D2"))
                }
            }
        }
    }
}
