/*
 * Shows a list of section titles, each paired with a selected flag, behind a zero-height
 * placeholder at position 0. Adapter positions are shifted by one against the copied items list.
 * getCount adds one, and getItemView draws position 0 as an empty view and position n from item
 * n-1. The flag colors both the title and its line.
 */
package app.bank.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.binding.ItemSectionBinding
import app.chat.DensityUtils
import app.constants.ColorRes
import app.coroutine.ViewLayoutUtils
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class SectionListAdapter(private var context: Context?, itemList: List<Pair<String, Boolean>>) :
    BaseAdapter() {

    private val items = mutableListOf<Pair<String, Boolean>>()

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter.
     */
    init {
        items.clear()
        items.addAll(itemList)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        // An empty list yields no rows at all, not even the placeholder; three items yield four
        // rows.
        return if (items.size == 0) 0 else items.size+1
    }

    override fun getItem(position: Int): Any {
        // Positions 0 and 1 both return the first item, since position 0 is clamped to index 0.
        return items[(position - 1).coerceAtLeast(0)]
    }

    override fun getItemId(position: Int): Long {
        return -1
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        try {
            val listView = parent as ListView

            listView.divider = null
            listView.dividerHeight = 0
        }catch ( e:Exception) {
            e.printStackTrace()
        }
        return getItemView(position,parent)
    }

    fun getItemView(position: Int, parent: ViewGroup?): View {
        if (position == 0)
            return View(context).apply { ViewLayoutUtils.setHeight(this, 0) }
        val pos = position - 1
        val binding = ItemSectionBinding.inflate(LayoutInflater.from(context), parent, false)

        binding.vLine.setBackgroundResource(if (items[pos].second) ColorRes.sectionLineSelected else ColorRes.sectionLineNormal)

        binding.tvTitle.apply {
            text = items[pos].first
            setTextColor(
                ContextCompat.getColor(
                    context,
                    if (items[pos].second) ColorRes.sectionTitleSelected else ColorRes.sectionTitleNormal
                )
            )

            // Assumes tvTitle sits in a RelativeLayout; any other parent makes this cast throw.
            val param = layoutParams as RelativeLayout.LayoutParams
            param.marginStart =43.dp<Int>()
            layoutParams = param
        }
        return binding.root
    }


}

/** dp 转 px，按目标数值类型返回；转为整数时 (0, 1) 之间的值按 1 处理 */
private inline fun <reified T : Number> Number.dp(): T {
    // Example at density 3: 43 gives 129f, which rounds to 129 for an Int.
    val px = toFloat() * DensityUtils.getDensity()
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
