/*
 * Builds drop-down rows from a list of label and selected-flag pairs, with the adapter's own copy
 * of the items and one shared icon. Each row is inflated fresh by createItemView, and its selected
 * flag sets the label colour, font weight and selected state, and whether the check icon shows. A
 * click goes through the companion helper, which records it on the view and then passes the row
 * position to the callback given at construction. setItems and setIcon replace the shared state
 * and call notifyDataSetChanged so the list redraws.
 */
package app.ui.dropdown

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.binding.ItemBinding
import app.chat.DensityUtils
import app.coroutine.setLayoutSize
import app.coroutine.setMargin
import app.coroutine.updateLayoutSize
import app.theme.ThemeResources
import app.util.ClickTracker
import math.MathUtils

class DropdownAdapter(private val context: Context?, itemList: List<Pair<String, Boolean>>, private val onClick: (Int) -> Unit) : BaseAdapter() {

    /**
     * The adapter's own list, filled by addAll, so later changes to the caller's list do not alter
     * the rows.
     */
    private val items = mutableListOf<Pair<String, Boolean>>()

    /**
     * One drawable shared by every row, but only visible on rows whose flag is true.
     */
    private var icon: Drawable? = null

    init {
        items.clear()
        items.addAll(itemList)
        notifyDataSetChanged()
    }

    companion object {
        private fun handleItemClick(
            adapter: DropdownAdapter,
            position: Int,
            v: View
        ) {
            // The click is recorded on the view before the callback runs, so the callback sees the
            // position only.
            ClickTracker.click(v)
            adapter.onClick.invoke(position)
        }
    }

    /**
     * A new binding is inflated on every call and no view is reused, so each row is built from the
     * current items and icon.
     */
    fun createItemView(position: Int, parent: ViewGroup?): View {
        val binding = ItemBinding.inflate(LayoutInflater.from(context), parent, false)
        val view: View = binding.root.apply {

            // The width is scaled as a float and then truncated, while the height is rounded by
            // dpTo; at density 2 this gives 253 by 80 pixels.
            setLayoutSize(126.8f.dpTo<Float>().toInt(), 40.dpTo<Int>())

            setOnClickListener {

                handleItemClick(
                    this@DropdownAdapter,
                    position,
                    it
                )

            }

            setBackgroundColor(ThemeResources.getBlueTabBackground(context))

            binding.label.apply {

                // The 4dp right margin keeps the label clear of the check icon that follows it.
                setMargin(right = 4.dpTo<Int>())

                setTextColor(if (items[position].second) ThemeResources.getThemeSkinColor(context) else ThemeResources.getSecondaryTextColor(context))

                isSelected = items[position].second

                // Selected rows use weight 500 and the others 400, matching the colour chosen just
                // above.
                DensityUtils.setFontWeight(this, if (items[position].second) 500 else 400)

                // The unit is pixels because dpTo has already applied the screen density.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dpTo<Float>())

                text = items[position].first

            }

            binding.check.apply {

                setLayoutSize(12.dpTo<Int>(), 12.dpTo<Int>())

                setMargin(right = 9.dpTo<Int>())

                setImageDrawable(icon)

                // GONE rather than INVISIBLE, so unselected rows leave no empty space where the
                // icon would be.
                visibility = if (items[position].second) {

                    View.VISIBLE

                } else View.GONE

            }

            with(binding.divider) {

                // Only the last row hides its divider: with 3 items, positions 0 and 1 show it and
                // position 2 does not.
                visibility = if (position != items.size - 1) View.VISIBLE else View.GONE

                updateLayoutSize(height = 1.dpTo<Int>())

                setBackgroundColor(ThemeResources.getDividerColor(context))
            }

        }
        return view
    }

    fun setItems(itemList: List<Pair<String, Boolean>>) {
        items.clear()
        items.addAll(itemList)
        notifyDataSetChanged()
    }

    fun setIcon(icon: Drawable?) {
        this.icon = icon
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return if (items.isEmpty()) {
            0
        } else {
            items.size
        }
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return (-1).toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return View(context)
    }

    /**
     * Drop-down rows come from createItemView, which builds them with the selected styling and the
     * click handling.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return createItemView(position, parent)
    }

}

/** Scales a dp value to pixels as the requested number type; whole-number types turn values between 0 and 1 into 1. */
private inline fun <reified T : Number> Number.dpTo(): T {
    // For example, 0.4 at density 2 gives 0.8 pixels, which the Int branch lifts to 1; a value of
    // 0 stays 0.
    val px = toFloat() * DensityUtils.getDensity()
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        Int::class -> MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px) as T
        Long::class -> MathUtils.roundToLong(if (px > 0f && px < 1f) 1f else px) as T
        else -> throw IllegalStateException("Type not supported")
    }
}
