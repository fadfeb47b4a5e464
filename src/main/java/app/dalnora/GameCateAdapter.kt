/*
 * Binds game categories to single-choice CheckBox chips. selectedPosition starts at 0, so the
 * first category is checked until setSelectedPosition or a click changes it. The checked chip is
 * bold and disabled, so it cannot be clicked again. A click moves the selection, rebinds the old
 * and new rows, and passes the category to the ChipClickListener.
 */
package app.dalnora

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.constants.IntConstants
import app.constants.LayoutIds
import app.coroutine.ResourceUtils
import chip.ChipClickListener
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput

class GameCateAdapter : RecyclerView.Adapter<GameCateAdapter.CateViewHolder>() {

    private var cates: List<NavGameInfoOutput.GameCate> = emptyList()
    private var selectedPosition = 0
    private var listener: ChipClickListener? = null

    fun setListener(listener: ChipClickListener?) {
        this.listener = listener
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    /**
     * Null becomes an empty list. selectedPosition is kept, so if it lies past the end of the new
     * list, no chip is checked.
     */
    fun setData(cates: List<NavGameInfoOutput.GameCate>?) {
        this.cates = cates ?: ArrayList()
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CateViewHolder {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(LayoutIds.itemGameCate, parent, false)
        return CateViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: CateViewHolder,
        position: Int
    ) {
        this.bindCate(holder, position)
    }

    // 下面是自定义的bind方法，用于绑定data到view
    fun bindCate(holder: CateViewHolder, position: Int) {
        try {
            val checkBox = holder.checkBox
            // The background drawable is chosen by name from the lowercased skin style; for
            // example, style "Dark" gives vietnam_game_table_button_selector_tab_no_right_dark.
            val styleId = SystemSettingsManager.getSkinStyle().lowercase()
            ResourceUtils.setBackgroundDrawableRes(
                checkBox,
                "vietnam_game_table_button_selector_tab_no_right_$styleId"
            )

            val cate = cates.get(position)
            holder.checkBox.text = cate.gameCate

            // 设置选中状态
            holder.checkBox.isChecked = (position == selectedPosition)
            holder.checkBox.isEnabled = (position != selectedPosition)
            if (holder.checkBox.isChecked) {
                holder.checkBox.typeface = Typeface.DEFAULT_BOLD
            } else {
                holder.checkBox.typeface = Typeface.DEFAULT
            }
            // The chip is checked and disabled at once, and then both the old and new rows are
            // rebound so that the old chip turns plain and enabled again.
            holder.checkBox.setOnClickListener { view: View? ->
                val old = selectedPosition
                selectedPosition = position
                holder.checkBox.isChecked = true
                holder.checkBox.isEnabled = false
                // 取消之前选中的Chip
                notifyItemChanged(old)
                notifyItemChanged(position)
                if (listener != null) {
                    listener!!.onChipClick(cate)
                }
            }
        } catch (e: Exception) {
            // A failure while binding, such as a position outside cates, is only printed, and the
            // row stays partly bound.
            e.printStackTrace()
        }
    }


    override fun getItemCount(): Int {
        return cates.size
    }

    /**
     * This has no bounds check and makes no listener call; only the display changes.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }


    class CateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: CheckBox = itemView.findViewById(IntConstants.checkBox)
    }
}
