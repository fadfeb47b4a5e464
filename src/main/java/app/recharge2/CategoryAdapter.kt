/*
 * Shows recharge categories as selectable pill-shaped labels in a RecyclerView and keeps a single
 * selected row. setData replaces the list, selects the first row and rebinds everything. A row tap
 * calls selectById, which moves selectedIndex and sends Boolean payloads to the old and new rows.
 * The payload path of onBindViewHolder then restyles only the selection through
 * CategoryViewHolder.setSelected. The adapter and its view holders share selectedIndex, and bind
 * reads it to style each row. setData skips an empty list or a single item whose id is null or 0,
 * and selectById does nothing while the stored list is empty or is such a single item.
 */
package app.recharge2

import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemRechargeCategoryBinding
import app.chat.DensityUtils
import app.coroutine.ViewLayoutUtils
import app.currency.ThemeColors
import app.drawable.StateListBuilder
import math.MathUtils
import app.util.ClickTracker

class CategoryAdapter(
    val onItemClick: (RechargeCategory) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<RechargeCategory>()

    /**
     * Index into items of the selected row, or NO_POSITION until setData stores a list; setData
     * resets it to 0.
     */
    private var selectedIndex = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemRechargeCategoryBinding.inflate(inflater, parent, false)
        return CategoryViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CategoryViewHolder) {
            holder.bind(position)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Only the last payload is read, because RecyclerView can merge several
            // notifyItemChanged calls for one row into one bind; true means selected and false
            // means not.
            val isSelected = payloads.last() as Boolean

            if (holder is CategoryViewHolder) {
                holder.setSelected(isSelected)
            }
        }
    }

    /**
     * Selects the row whose cateId equals id. When the current row already has that id it returns
     * early, so a repeated tap sends no payloads.
     */
    private fun selectById(id: Int, tappedIndex: Int = RecyclerView.NO_POSITION) {
        if (items.isEmpty()) return

        if (
            items.size == 1 &&
            items.any { it.cateId == null || it.cateId == 0 }
        ) {
            return
        }

        selectedIndex.takeIf { it >= 0 }
            ?.let { items.getOrNull(it) }
            ?.takeIf { it.cateId == id }
            ?.let { return }

        // When no item has this id, the tapped row (if known) is selected instead.
        val newIndex = items.indexOfFirst { it.cateId == id }.takeIf { it >= 0 } ?: tappedIndex
        // newIndex is negative only when no id matches and tappedIndex is NO_POSITION, as for a
        // holder no longer bound to the adapter.
        if (newIndex < 0) return

        // The old row is cleared before the new one is marked. If both are the same index, that
        // row gets false and then true, and the last payload, true, wins.
        val oldIndex = selectedIndex
        if (oldIndex >= 0) {
            notifyItemChanged(oldIndex, false)
        }

        selectedIndex = newIndex
        notifyItemChanged(selectedIndex, true)
    }

    /**
     * An empty list, or a single item with a null or 0 id, leaves the current items and selection
     * as they are.
     */
    fun setData(list: List<RechargeCategory>) {
        if (list.isEmpty()) return
        if (list.size == 1 && list.any { it.cateId == null || it.cateId == 0 }) return

        items.clear()
        items.addAll(list)

        selectedIndex = 0
        notifyDataSetChanged()
    }

    inner class CategoryViewHolder(
        private val binding: ItemRechargeCategoryBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Size, padding, text size and background don't depend on the row, so they are set once
         * per holder instead of on every bind.
         */
        init {

            binding.apply {
                // pixel sizes between 0 and 1 are rounded up to 1
                ViewLayoutUtils.setSize(
                    label,
                    height = (32 * DensityUtils.getDensity()).let { MathUtils.roundToInt(if (it > 0f && it < 1f) 1f else it) }
                )
                label.setPadding(
                    (12f * DensityUtils.getDensity()).let { MathUtils.roundToInt(if (it > 0f && it < 1f) 1f else it) },
                    0,
                    (12f * DensityUtils.getDensity()).let { MathUtils.roundToInt(if (it > 0f && it < 1f) 1f else it) },
                    0
                )
                // The size is given in pixels as 14 times the density, so the user's font scale
                // setting has no effect on it.
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * DensityUtils.getDensity())
                // Unselected labels get a rounded outline in the divider color and selected labels
                // a filled rounded shape in the skin's primary color; the label's selected state
                // picks between the two.
                val sl = StateListBuilder()
                sl.addState(
                    intArrayOf(-android.R.attr.state_selected),
                    GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 18f * DensityUtils.getDensity()
                        // The stroke is 1 times the density, so a density of 0.4 gives 0.4, which
                        // is passed on as 1f rather than rounded.
                        setStroke(
                            (1 * DensityUtils.getDensity()).let { MathUtils.roundToInt(if (it > 0f && it < 1f) 1f else it) },
                            ThemeColors.getDividerColor(binding.root.context)
                        )
                    }
                )
                sl.addState(
                    intArrayOf(android.R.attr.state_selected),
                    GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 18f * DensityUtils.getDensity()

                        setColor(ThemeColors.getSkinPrimaryColorDefault(binding.root.context))
                    }
                )
                label.background = sl
            }
        }

        /**
         * Sets text and selection for the row at position; the row is styled as selected when
         * position equals selectedIndex.
         */
        fun bind(position: Int) {
            val category = items[position]

            binding.root.setOnClickListener { view ->

                ClickTracker.trackClick(view)

                // A missing id is passed as -1, so the row is selected by its position. The
                // selection is updated before the caller is told.
                selectById(category.cateId ?: -1, bindingAdapterPosition)
                onItemClick(category)
            }

            binding.label.apply {
                text = category.cateName
                // isSelected is read back on the next lines, so this call has to come before them.
                setSelected(position == selectedIndex)
                setTextColor(
                    if (isSelected) ThemeColors.getButtonTextColor(binding.root.context)
                    else ThemeColors.getTertiaryTextColor(binding.root.context)
                )

                // Weight 590 marks the selected row and 400 the others. setSelected repeats this
                // styling for payload binds, so the two must change together.
                DensityUtils.setFontWeight(this, if (isSelected) 590 else 400)
            }
        }

        /**
         * Restyles only the selection; the text and click listener stay as last bound.
         */
        fun setSelected(isSelected : Boolean){
            binding.label.apply {
                setSelected(isSelected)
                setTextColor(
                    if (isSelected) ThemeColors.getButtonTextColor(binding.root.context)
                    else ThemeColors.getTertiaryTextColor(binding.root.context)
                )
                DensityUtils.setFontWeight(this, if (isSelected) 590 else 400)
            }
        }
    }

    data class RechargeCategory(
        val cateId: Int?,

        val cateName: String?,

        val cateSort: Int?
    ) {
        /**
         * The output uses the short name RechCate instead of the class name.
         */
        override fun toString(): String {
            return "RechCate(cateId=$cateId, cateName=$cateName, cateSort=$cateSort)"
        }
    }
}
