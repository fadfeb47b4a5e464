/*
 * Adapts a list of strings for a Spinner. getView builds the row shown in the closed spinner.
 * getDropDownView builds the popup rows, strips list dividers and highlights the row at
 * selectedPosition. Every call inflates a fresh view because convertView is ignored.
 * setSelectedPosition changes only rows built after the call, since it does not notify the
 * adapter.
 */
package agent

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.SpinnerAdapter
import android.widget.TextView
import app.constants.ColorRes
import app.constants.IntConstants
import app.constants.LayoutIds
import app.core.AppGlobals
import androidx.core.content.ContextCompat

/**
 * Spinner适配器
 */

class AgentSpinnerAdapter(
    private val context: Context?,
    private val mList: List<String>
) : BaseAdapter(), SpinnerAdapter {
    /**
     * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
     */
    private var selectedPosition = -1

    fun removeDividers(parent: ViewGroup?) {
        // If the drop-down parent is null or not a ListView, the cast throws; the exception is
        // printed and the row is still built.
        try {
            // Spinner的下拉列表实际上是一个ListView
            val listView = parent as ListView
            listView.divider = null  // 移除分割线
            listView.dividerHeight = 0  // 设置分割线高度为 0（如果需要的话）
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun getCount() = mList.size
    override fun getItem(position: Int) = mList[position]
    override fun getItemId(position: Int) = position.toLong()

    override
    fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // This runs for every drop-down row, so the same ListView has its dividers cleared
        // repeatedly.
        removeDividers(parent)
        val view = LayoutInflater.from(context)
            .inflate(LayoutIds.itemSpinnerDropDown, parent, false)
        val textView = view.findViewById<TextView>(IntConstants.tvSpinnerText)
        textView.text = mList[position]
        // The chosen row gets a fixed light color, and every other row takes the themed
        // spinnerItemBackground color.
        if (position == selectedPosition) {
            textView.setBackgroundColor(Color.parseColor("#F4F7FF"))
        } else {
            textView.setBackgroundColor(
                ContextCompat.getColor(
                    AppGlobals.context,
                    ColorRes.spinnerItemBackground
                )
            )
        }
        return view!!
    }
    fun setSelectedPosition(position: Int) {
        // Because this does not call notifyDataSetChanged, rows already on screen keep their old
        // highlight.
        selectedPosition = position
    }

    /**
     * The closed spinner shows plain text without the selection highlight.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context)
            .inflate(LayoutIds.itemSpinner, parent, false)
        val textView = view.findViewById<TextView>(IntConstants.tvSpinnerText)
        textView.text = mList[position]
        return view!!
    }
}
