/*
 * Builds each tab as a plain TextView and keeps a single selected index that every tap and every
 * setSelectedIndex call overwrites. A tap first calls back, then moves the selection, then rebinds
 * all rows so the old and new tabs both restyle.
 */
package app.bet.subplay

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import display.setFontWeight
import org.sytavik.wbpalmstar.uex11818.model.data.LiveGamePlayCateData

/**
 * The play category tabs of the simple play page, two to a row. The callback gets the tapped
 * position, whether it was already selected, and the category there or null.
 */
class TabAdapter(
    private val onTabSelected: (Int, Boolean, LiveGamePlayCateData?) -> Unit
) : RecyclerView.Adapter<TabAdapter.TabViewHolder>() {

    /**
     * Owned list, cleared and refilled by setItems rather than replaced.
     */
    private val items = mutableListOf<LiveGamePlayCateData>()
    /**
     * Not reset by setItems and never checked against the list, so an index past the end, or -1,
     * highlights no tab.
     */
    private var selected = 0

    inner class TabViewHolder(val label: TextView) : RecyclerView.ViewHolder(label) {
        init {
            label.setOnClickListener {
                // NO_POSITION while the holder is being removed or rebound; such taps are dropped.
                val position = bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val isReselect = position == selected
                // getOrNull hands null if the list shrank under the tap. Example: tab 0 selected,
                // tab 2 tapped gives (2, false, items[2]).
                onTabSelected(position, isReselect, items.getOrNull(position))
                // Set after the callback, so inside the callback selected still names the previous
                // tab.
                selected = position
                // Full rebind, since only the old and new positions change but neither is tracked
                // separately.
                notifyDataSetChanged()
            }
        }
    }

    fun setItems(list: List<LiveGamePlayCateData>?) {
        items.clear()
        // A null list leaves no tabs.
        items.addAll(list.orEmpty())
        notifyDataSetChanged()
    }

    /** Marks [index] as the selected tab without calling back; -1 selects none. */
    fun setSelectedIndex(index: Int) {
        selected = index
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder =
        TabViewHolder(TextView(parent.context).apply {
            // Fills whatever cell the layout manager gives it; the text is centred within that
            // cell.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        })

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        val isSelected = position == selected
        holder.label.text = items.getOrNull(position)?.name
        holder.label.isSelected = isSelected
        // Colours are parsed on every bind, dark for the selected tab and light for the rest.
        holder.label.setTextColor(Color.parseColor(if (isSelected) "#29324D" else "#8895BC"))
        holder.label.setFontWeight(if (isSelected) 500 else 400)
    }
}
