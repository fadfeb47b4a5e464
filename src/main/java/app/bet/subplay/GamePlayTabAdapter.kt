/*
 * Builds a horizontal strip of pill-shaped tabs from a list of LiveGamePlayData, one per item, and
 * reports taps to the caller. Each view holder creates its own ConstraintLayout holding a label
 * and a small indicator bar below it, with both styled by selected-state lists. Selection is a
 * single shared index: binding marks the container selected when its position matches, and that
 * selected flag drives the label color, background, font weight and indicator. A tap goes through
 * selectTab, which calls the callback, stores the new index and rebinds every row.
 */
package app.bet.subplay

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import app.config.NavResIds
import n.d_2
import app.chat.dp
import display.setFontWeight
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.model.data.LiveGamePlayData
import ext.launchOnView as launch
import app.coroutine.setSize
import util.trackClick as track

/**
 * The callback receives the tapped position, whether it was already the selected one, and the item
 * at that position (null if the position is past the end of the list).
 */
class GamePlayTabAdapter(
    private val onTabSelected: (Int, Boolean, LiveGamePlayData?) -> Unit
) : RecyclerView.Adapter<GamePlayTabAdapter.TabViewHolder>() {

    private val items = mutableListOf<LiveGamePlayData>()
    /**
     * Defaults to 0, so the first tab shows as selected until selectTab runs. setItems does not
     * reset it, so after a shorter list is loaded it can point past the end and no tab is drawn
     * selected.
     */
    var selectedIndex = 0

    /**
     * The parent passed as viewGroup is used only as the receiver of launch for the styling
     * blocks, not as the container's parent.
     */
    inner class TabViewHolder(val container: ConstraintLayout, val viewGroup: ViewGroup) :
        RecyclerView.ViewHolder(container) {

        val label: TextView
        val indicator: View

        init {
            val context = container.context

            // 标签文字
            label = TabLabelView(context).apply {
                id = View.generateViewId()
                includeFontPadding = false
                setFontWeight(400)
                // Colors and backgrounds are set inside blocks started with launch on
                // Dispatchers.Main, while padding, size and addView run directly in the init
                // block.
                viewGroup.launch(Dispatchers.Main) {
                    setTextColor(
                        ColorStateList(
                            arrayOf(
                                intArrayOf(-android.R.attr.state_selected),  // 未选中的 StateSet
                                intArrayOf(android.R.attr.state_selected)   // 选中的 StateSet
                            ),
                            intArrayOf(
                                Color.parseColor("#666C80"), // 未选中颜色
                                Color.WHITE       // 选中颜色
                            )
                        )
                    )
                    background = d_2().apply {
                        i(
                            intArrayOf(-android.R.attr.state_selected),
                            GradientDrawable().apply {
                                shape = GradientDrawable.RECTANGLE
                                cornerRadius = 18f.dp
                                setColor(Color.WHITE)
                                setStroke(Math.round(0.6f.dp), Color.parseColor("#F4F4F4"))
                            }
                        )
                        i(
                            intArrayOf(android.R.attr.state_selected),
                            GradientDrawable().apply {
                                shape = GradientDrawable.RECTANGLE
                                cornerRadius = 18f.dp
                                // The fill of the selected pill follows the skin style read from
                                // SystemSettingsManager, falling back to white for an unknown
                                // style.
                                setColor(
                                    Color.parseColor(
                                        when (SystemSettingsManager.getSkinStyle()) {
                                            "Orange" -> "#FFA929"    // Orange
                                            "Purple" -> "#6B6FF2"    // Purple
                                            "Red" -> "#ED5E59"    // Red
                                            "Blue" -> "#3A81E5"  // Blue
                                            "Dark" -> "#CAAA79"  // Dark theme
                                            "Green" -> "#4FB56F" // Green theme
                                            else -> "#FFFFFF"  // Default color
                                        }
                                    )
                                )
                            }
                        )
                    }
                }

                // The unit is COMPLEX_UNIT_PX with a dp-converted value, so the text scales with
                // screen density but not with the user's font-size setting.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp)
                setPadding(12.dp, 6.dp, 12.dp, 6.dp)
                container.addView(this)
            }

            // 底部指示条
            indicator = View(container.context).apply {
                id = View.generateViewId()
                viewGroup.launch(Dispatchers.Main) {
                    background = d_2().apply {
                        // No drawable is passed for the unselected state, so the indicator is only
                        // visible on the selected tab.
                        i(intArrayOf(-android.R.attr.state_selected), null)
                        i(
                            intArrayOf(android.R.attr.state_selected),
                            ContextCompat.getDrawable(context, NavResIds.selectedTabDrawable)?.let { drawable ->
                                DrawableCompat.wrap(drawable).mutate().apply {
                                    DrawableCompat.setTintList(
                                        this,
                                        ColorStateList.valueOf(
                                            Color.parseColor(
                                                when (SystemSettingsManager.getSkinStyle()) {
                                                    "Orange" -> "#FFA929"    // Orange
                                                    "Purple" -> "#6B6FF2"    // Purple
                                                    "Red" -> "#ED5E59"    // Red
                                                    "Blue" -> "#3A81E5"  // Blue
                                                    "Dark" -> "#CAAA79"  // Dark theme
                                                    "Green" -> "#4FB56F" // Green theme
                                                    else -> "#FFFFFF"  // Default color
                                                }
                                            )
                                        )
                                    )
                                }
                            }
                        )
                    }
                }
                container.addView(this)
            }

            ConstraintSet().apply {
                // 文字：水平 + 顶部对齐
                constrainWidth(label.id, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The label has a fixed 28dp height and is centered horizontally by its start and
                // end constraints. The indicator is 16dp by 6dp, centered the same way, with its
                // top pinned to the label's bottom. Nothing constrains its bottom edge.
                constrainHeight(label.id, 28.dp)
                connect(label.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(label.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                connect(label.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

                // 指示条：宽度16，高度6，顶部贴在文字底部
                constrainWidth(indicator.id, 16.dp)
                constrainHeight(indicator.id, 6.dp)
                connect(
                    indicator.id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START
                )
                connect(indicator.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                connect(
                    indicator.id,
                    ConstraintSet.TOP,
                    label.id,
                    ConstraintSet.BOTTOM
                ) // 贴合文字
                // 不设底部边界

                applyTo(container)
            }

            // 容器布局参数
            container.apply {
                setSize(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // The position is checked because bindingAdapterPosition is NO_POSITION while the
                // holder is not bound to the adapter, for example during a data change.
                setOnClickListener { view ->
                    if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    view.track()
                    selectTab(bindingAdapterPosition)
                }
            }
        }
    }


    private class TabLabelView(context: Context) : TextView(context) {

        /**
         * The label's weight changes with its selected state: 500 when selected, 400 otherwise,
         * matching the initial setFontWeight(400).
         */
        override fun setSelected(selected: Boolean) {
            super.setSelected(selected)
            setFontWeight(
                if (selected) 500 else 400
            )
        }
    }

    fun bindItem(holder: TabViewHolder, position: Int) {
        // getOrNull leaves the label empty instead of throwing when the position is outside the
        // list.
        holder.label.text = items.getOrNull(position)?.name
        // Selection is set on the container. Android's ViewGroup passes setSelected on to its
        // children, so the label and indicator switch their state lists along with it.
        holder.container.isSelected = position == this.selectedIndex
    }

    fun selectTab(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        // This is computed before selectedIndex is overwritten. For example, with selectedIndex 2,
        // tapping position 2 gives true and tapping 3 gives false, after which selectedIndex
        // becomes 3.
        val isReselect = selectedIndex == position
        // The callback runs before the index is stored, so code inside it that reads selectedIndex
        // still sees the previous tab.
        onTabSelected.invoke(position, isReselect, items.getOrNull(position))
        selectedIndex = position
        // A full rebind is needed because both the old and the new tab change their selected
        // state.
        notifyDataSetChanged()
    }

    fun setItems(list: List<LiveGamePlayData>?) {
        items.clear()
        // A null list is treated as empty, which clears all tabs.
        items.addAll(list.orEmpty())
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        return TabViewHolder(ConstraintLayout(parent.context), parent)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        bindItem(holder, position)
    }
}
