/*
 * Shows a list of tabs in a RecyclerView, each with an icon, a title, an indicator bar and
 * optional top and bottom tags, and tracks which one is selected. setData replaces the list and
 * redraws every row. A click goes through onItemClick to selectTab, which refreshes the old and
 * new rows and then calls onSelectListener. bind reads selectedIndex and colors each time it runs,
 * so only the selected row gets the selected icon and color, weight 500 and a visible indicator.
 * Sizes are given in dp and turned into pixels with screenDensity.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemTab2Binding as ItemTabBinding2
import display.screenDensity
import app.chat.setFontWeight
import app.constants.StringRes
import app.core.NavRoutes
import app.coroutine.ResourceUtils
import app.coroutine.setMargin
import app.coroutine.setSize
import app.coroutine.updateSize
import app.util.clickCheck
import app.util.setBorder
import kotlin.math.roundToInt

class TabBarAdapter : RecyclerView.Adapter<TabBarAdapter.TabViewHolder>() {

    /**
     * Only setData changes this list, and it stays in step with getItemCount.
     */
    private val tabs = mutableListOf<TabItem>()
    /**
     * Assigning this directly neither notifies rows nor fires the listener, and setData leaves it
     * unchanged; getSelectedTab throws if it is outside tabs, for example when tabs is empty.
     */
    var selectedIndex: Int = 0

    /**
     * Set this before any rows are created, because the indicator color is read once per holder in
     * init, while the title color is read on every bind.
     */
    var colors: TabColors = TabColors(0, 0)

    /**
     * A no-op default, so selectTab can invoke the listener without a null check.
     */
    private fun onTabSelectedDefault(index: Int, position: Int, userInteraction: Boolean) {
    }

    /**
     * Receives the new position, that tab's title resource id and a flag; selectTab always passes
     * true.
     */
    var onSelectListener: (Int, Int, Boolean) -> Unit = ::onTabSelectedDefault

    fun getSelectedTab(): TabItem {
        return tabs[selectedIndex]
    }

    /**
     * Clicking the tab that is already selected does nothing. Going from 0 to 2 schedules rows 0
     * and 2 to rebind, and they read the new selectedIndex when they do. The listener then gets
     * (2, tabs[2].titleResId, true).
     */
    fun selectTab(position: Int) {
        if (selectedIndex == position) return
        notifyItemChanged(selectedIndex)
        notifyItemChanged(position)
        selectedIndex = position
        onSelectListener.invoke(position, tabs[position].titleResId, true)
    }

    // dp to px, rounded; small positive values never drop below 1px
    private fun dpToPx(dp: Float): Int {
        // At density 2.75, 14dp gives 38.5, which rounds to 39. Negative input is not clamped, so
        // -4dp gives -11.
        val px = dp * screenDensity
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

    /**
     * The Double overload serves the 1.5dp indicator height; at density 2 that gives 3px.
     */
    private fun dpToPx(dp: Double): Int {
        val px = screenDensity * dp
        return (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt()
    }

    /**
     * Left unrounded for setTextSize in PX units, so the text follows density only and not the
     * user's font scale.
     */
    private fun dpToPxFloat(dp: Float): Float = dp * screenDensity

    inner class TabViewHolder(val binding: ItemTabBinding2) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Runs once per holder, so the click listener and fixed sizes are not reapplied on
         * rebinds.
         */
        init {
            binding.root.setOnClickListener { onItemClick(this@TabViewHolder, this@TabBarAdapter, it) }
            binding.ivIcon.setSize(dpToPx(20f), dpToPx(20f))
            binding.tvTitle.setMargin(left = dpToPx(2f))
            binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(14f))
            binding.vIndicator.setSize(
                dpToPx(105f),
                dpToPx(1.5)
            )
            binding.vIndicator.setBackgroundColor(colors.selectedColor)
        }

        fun bind(data: TabItem, position: Int) {
            // 图标
            ResourceUtils.setImageRes(
                target = binding.ivIcon,
                id = if (position == selectedIndex) data.selectedIconName else data.defaultIconName,
            )

            // 文字
            binding.tvTitle.text = binding.root.context.getString(data.titleResId)
            binding.tvTitle.setTextColor(
                if (position == selectedIndex)
                    colors.selectedColor
                else
                    colors.defaultColor
            )
            binding.tvTitle.setFontWeight(
                if (position == selectedIndex)
                    500
                else
                    400
            )

            // 指示器
            binding.vIndicator.isVisible = position == selectedIndex

            // Two pairs of title ids each map to a pair of NavRoutes texts; any other title gets
            // nulls, which hide both tags and both lines below.
            val (topTag, bottomTag) = when (data.titleResId) {
                StringRes.firstTaggedTabTitle, StringRes.firstTaggedTabTitleAlt -> {
                    NavRoutes.baseUrlText to NavRoutes.gameTitleText
                }
                StringRes.secondTaggedTabTitle, StringRes.secondTaggedTabTitleAlt -> {
                    NavRoutes.versionText to NavRoutes.apiKeyText
                }
                else -> {
                    null to null
                }
            }

            // TOP TAG
            binding.tvTopTag.isVisible = !topTag.isNullOrEmpty()
            // Styling is reapplied on every bind when a tag is shown, since holders are recycled
            // across rows.
            if (!topTag.isNullOrEmpty()) {
                binding.tvTopTag.text = topTag
                binding.tvTopTag.setTextColor(Color.WHITE)
                binding.tvTopTag.setMargin(bottom = dpToPx(-4f))
                binding.tvTopTag.setPadding(
                    dpToPx(5f),
                    0,
                    dpToPx(5f),
                    0
                )
                binding.tvTopTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(10f))
                binding.tvTopTag.setFontWeight(600)
            }

            binding.vTopLine.isVisible = !topTag.isNullOrEmpty()
            if (!topTag.isNullOrEmpty()) {
                binding.vTopLine.updateSize(
                    height = dpToPx(20f)
                )
                // The only difference from the bottom line is the WCrop argument.
                binding.vTopLine.setBorder(
                    WCrop = true,
                )
            }

            // BOTTOM TAG
            binding.tvBottomTag.isVisible = !bottomTag.isNullOrEmpty()
            if (!bottomTag.isNullOrEmpty()) {
                binding.tvBottomTag.text = bottomTag
                binding.tvBottomTag.setTextColor(Color.WHITE)
                binding.tvBottomTag.setMargin(bottom = dpToPx(-4f))
                binding.tvBottomTag.setPadding(
                    dpToPx(5f),
                    0,
                    dpToPx(5f),
                    0
                )
                binding.tvBottomTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(10f))
                binding.tvBottomTag.setFontWeight(600)
            }

            binding.vBottomLine.isVisible = !bottomTag.isNullOrEmpty()
            if (!bottomTag.isNullOrEmpty()) {
                binding.vBottomLine.updateSize(
                    height = dpToPx(20f)
                )
                binding.vBottomLine.setBorder()
            }
        }
    }

    private fun onItemClick(
        viewHolder: TabViewHolder,
        adapter: TabBarAdapter,
        view: View
    ) {
        view.clickCheck()
        // The position is NO_POSITION while the holder is removed or awaiting a layout update, so
        // such clicks are dropped.
        if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
        adapter.selectTab(viewHolder.bindingAdapterPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        // The binding is inflated without attaching to parent, because RecyclerView adds the row
        // itself.
        return TabViewHolder(
            ItemTabBinding2.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        holder.bind(tabs[position], position)
    }

    /**
     * Every row is redrawn, and the old selectedIndex is kept for the new list.
     */
    fun setData(list: List<TabItem>) {
        tabs.clear()
        tabs.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return tabs.size
    }

    data class TabItem(
        val selectedIconName: String,
        val defaultIconName: String,
        val titleResId: Int,
    ) {
        override fun toString(): String =
            "Tab(selectedIconName=$selectedIconName, defaultIconName=$defaultIconName, titleResId=$titleResId)"
    }

    data class TabColors(
        val selectedColor: Int,
        val defaultColor: Int,
    ) {
        override fun toString(): String =
            "Color(selected=$selectedColor, default=$defaultColor)"
    }
}
