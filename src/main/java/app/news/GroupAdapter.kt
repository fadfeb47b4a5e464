/*
 * Shows a row of group names as pill-shaped items, with at most one position highlighted as
 * selected. setItems swaps the list and redraws everything. onBindViewHolder gives each holder its
 * item and whether its position equals selectedPosition. A tap moves selectedPosition and asks for
 * the old and new rows to be rebound, so applyStyle restyles both. Sizes, corner radius, stroke
 * and text size are the given units multiplied by DensityUtils.getDensity() and converted through
 * the toPx helpers.
 */
package app.news

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.binding.GroupItemBinding
import app.chat.DensityUtils
import app.coroutine.ViewLayoutUtils
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.GroupData

// Converts a pixel value to the requested number type; positive values below one become one when rounded.
private inline fun <reified T : Number> Float.toPx(): T = when (T::class) {
    Float::class -> this as T
    Double::class -> toDouble() as T
    Int::class -> MathUtils.roundToInt(if (this > 0f && this < 1f) 1f else this) as T
    Long::class -> MathUtils.roundToLong(if (this > 0f && this < 1f) 1f else this) as T
    else -> throw IllegalStateException("Type not supported")
}

/**
 * Double counterpart of the Float conversion above. For example, a product of 0.25 is raised to
 * 1.0 before rounding. Any other target type throws IllegalStateException.
 */
private inline fun <reified T : Number> Double.toPx(): T = when (T::class) {
    Float::class -> toFloat() as T
    Double::class -> this as T
    Int::class -> MathUtils.roundToInt(if (this > 0.0 && this < 1.0) 1.0 else this) as T
    Long::class -> MathUtils.roundToLong(if (this > 0.0 && this < 1.0) 1.0 else this) as T
    else -> throw IllegalStateException("Type not supported")
}

class GroupAdapter : RecyclerView.Adapter<GroupAdapter.GroupViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until setItems is called.
     */
    private var items: List<GroupData> = emptyList()
    /**
     * Index of the highlighted row. It starts at 0, so the first item shows as selected after the
     * first setItems.
     */
    private var selectedPosition = 0

    /**
     * Replaces the list by reference and rebinds every visible row. selectedPosition is not reset,
     * so the same index stays highlighted in the new list.
     */
    fun setItems(newItems: List<GroupData>) {
        items = newItems
        notifyDataSetChanged()
    }

    /**
     * Called with the tapped item only when the tap changes the selection. A tap on the row that
     * is already selected does not invoke it.
     */
    var onItemClickListener: ((GroupData) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val binding = GroupItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GroupViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        val item: GroupData = items[position]
        // The selected flag is computed at bind time, so a row's look changes only when it is
        // rebound.
        holder.bind(item, position == selectedPosition)
    }

    override fun getItemCount(): Int = items.size

    inner class GroupViewHolder(private val binding: GroupItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: GroupData, isSelected: Boolean) {
            binding.tvGroupName.text = item.groupName

            applyStyle(isSelected)

            // The listener captures this bind's item and is set again on every bind, so a recycled
            // view reports the item it was last bound to.
            binding.root.setOnClickListener {
                // The position is read at tap time rather than bind time. NO_POSITION excludes
                // taps on a row that has no current adapter position.
                if (absoluteAdapterPosition != RecyclerView.NO_POSITION && absoluteAdapterPosition != selectedPosition) {
                    val previousPosition = selectedPosition
                    // The field is updated before the notifications, so both rebinds compare
                    // against the new value. With row 2 selected, a tap on row 5 rebinds row 2 as
                    // unselected and row 5 as selected.
                    selectedPosition = absoluteAdapterPosition

                    notifyItemChanged(previousPosition)
                    notifyItemChanged(selectedPosition)

                    onItemClickListener?.invoke(item)
                }
            }
        }

        /**
         * Both branches set size, background, text color, text size and typeface. Views are
         * recycled, and any property left untouched would keep the other state's look.
         */
        private fun applyStyle(selected: Boolean) {
            val root = binding.root

            if (selected) {
                // The selected pill is wider than the unselected one (82 versus 64 units) and has
                // the same 28-unit height.
                ViewLayoutUtils.setSize(
                    root,
                    (82 * DensityUtils.getDensity()).toPx<Int>(),
                    (28 * DensityUtils.getDensity()).toPx<Int>()
                )

                val backgroundDrawable = GradientDrawable().apply {
                    orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    colors = intArrayOf(
                        Color.parseColor("#4786FF"),
                        Color.parseColor("#2467FF")
                    )
                    cornerRadius = (36 * DensityUtils.getDensity()).toPx<Float>()
                }

                root.background = backgroundDrawable

                binding.tvGroupName.apply {
                    setTextColor(Color.WHITE)
                    // COMPLEX_UNIT_PX takes the already-multiplied value as raw pixels, so the
                    // font size follows the same factor as the layout sizes.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, (14 * DensityUtils.getDensity()).toPx<Float>())
                    // The weight-based Typeface.create overload needs API 28. Older versions fall
                    // back to a style instead: BOLD here for weight 600.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                        typeface = Typeface.create(DensityUtils.getTypeface(), 600, false)
                    } else {
                        setTypeface(DensityUtils.getTypeface(), Typeface.BOLD)
                    }
                }
            } else {
                ViewLayoutUtils.setSize(
                    root,
                    (64 * DensityUtils.getDensity()).toPx<Int>(),
                    (28 * DensityUtils.getDensity()).toPx<Int>()
                )

                val backgroundDrawable = GradientDrawable().apply {
                    setColor(Color.parseColor("#F0F4FF"))
                    cornerRadius = (36 * DensityUtils.getDensity()).toPx<Float>()
                    // The stroke width is half a unit. With a factor of 0.5, the product 0.25 is
                    // lifted to 1.0 by toPx before rounding.
                    setStroke((DensityUtils.getDensity() * 0.5).toPx<Int>(), Color.parseColor("#B0C5FF"))
                }

                root.background = backgroundDrawable

                binding.tvGroupName.apply {
                    setTextColor(Color.parseColor("#6E92F5"))
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, (14 * DensityUtils.getDensity()).toPx<Float>())
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                        typeface = Typeface.create(DensityUtils.getTypeface(), 400, false)
                    } else {
                        // Weight 400 on newer versions and NORMAL on older ones keep the
                        // unselected text regular.
                        setTypeface(DensityUtils.getTypeface(), Typeface.NORMAL)
                    }
                }
            }
        }
    }
}
