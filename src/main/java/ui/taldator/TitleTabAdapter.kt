/*
 * RecyclerView adapter for a row of CategoryTab titles, each stored with a selected flag. setData
 * marks the tab at selectedIndex as selected. selectByTitle then sets the flags again by comparing
 * tab names. bind draws a selected tab bold with its divider shown, and a click reaches
 * onItemClick only for an unselected tab. The adapter never changes the selection on a click, so
 * the caller must call selectByTitle for the highlight to move.
 */
package ui.taldator

import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.binding.ItemTitleTabBinding
import app.chat.DensityUtils
import app.coroutine.setLayoutSize
import app.theme2.ThemeValues
import app.util.ClickTracker
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record.TaldaTorFragment.CategoryTab
import kotlin.math.roundToInt

class TitleTabAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items: MutableList<Pair<CategoryTab, Boolean>> = mutableListOf()
    var onItemClick: (tab: CategoryTab, position: Int) -> Unit = { _, _ -> }
    /**
     * Only read in setData, so setData selects the first tab.
     */
    private var selectedIndex = 0


    override fun getItemCount(): Int = items.size


    /**
     * Every tab whose tabName equals currentTitle is selected: with duplicate names several are,
     * and with no match none is.
     */
    fun selectByTitle(currentTitle: String) {
        val list = items.map {
            Pair(it.first, currentTitle == it.first.tabName)
        }
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    inner class TitleViewHolder(val binding: ItemTitleTabBinding) : ViewHolder(binding.root) {
        init {
            with(binding) {
                // 0~1 之间的尺寸取 1，避免取整后变成 0
                val horizontalPaddingPx = 11 * DensityUtils.getSizeFactor()
                // With a size factor of 0.05, 11 * 0.05 = 0.55 px is raised to 1, while 0 stays 0
                // and a factor of 2 gives 22.
                val horizontalPadding =
                    (if (horizontalPaddingPx > 0f && horizontalPaddingPx < 1f) 1f else horizontalPaddingPx).roundToInt()
                // 设置内边距
                root.setPadding(horizontalPadding, 0, horizontalPadding, 0)

                // The text size is given in pixels, scaled by the same factor as the padding.
                tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * DensityUtils.getSizeFactor())
                val dividerWidthPx = 2 * DensityUtils.getSizeFactor()
                // With a factor of 0.3, 2 * 0.3 = 0.6 px becomes 1, so the divider does not round
                // to nothing.
                vDivider.setLayoutSize(
                    width = (if (dividerWidthPx > 0f && dividerWidthPx < 1f) 1f else dividerWidthPx).roundToInt()
                )
            }
        }

        fun bind(position: Int) {
            val (tab, selected) = items[position]

            with(binding) {
                tabText.text = tab.tabName
                tabText.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
                tabText.setTextColor(ThemeValues.getSubtitleTextColor(selected))
                vDivider.visibility = if (selected) View.VISIBLE else View.GONE
                vDivider.setBackgroundColor(ThemeValues.getSelectedTabTextColor())
                root.setOnClickListener {
                    ClickTracker.trackClick(it)
                    // A click on the tab that is already selected does nothing.
                    if (!selected) onItemClick(tab, position)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // onCreateViewHolder only returns TitleViewHolder, so this check only guards the cast.
        if (holder is TitleViewHolder) {
            holder.bind(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemTitleTabBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return TitleViewHolder(binding)
    }

    fun setData(tabList: List<CategoryTab>) {
        items.clear()
        // With three tabs and selectedIndex 0, the flags become true, false, false.
        tabList.forEachIndexed { index, s -> items.add(Pair(s, index == selectedIndex)) }
        notifyDataSetChanged()
    }

}
