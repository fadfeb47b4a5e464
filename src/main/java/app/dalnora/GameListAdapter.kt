/*
 * Binds games to single-choice CheckBox chips. setGames replaces the list and checks the first
 * game whose code equals sn, or none when nothing matches. A click checks that chip, reports the
 * game to the ChipClickListener and redraws every row. Unlike the category chips, the checked chip
 * stays enabled, so clicking it again reports the same game again.
 */
package app.dalnora

import android.annotation.SuppressLint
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

class GameListAdapter : RecyclerView.Adapter<GameListAdapter.GameViewHolder>() {

    private val games = mutableListOf<NavGameInfoOutput.Game>() // Chip的文本列表
    /**
     * A value of -1 means that no chip is checked.
     */
    private var selectedPosition = -1 // 记录当前选中的位置
    private var listener: ChipClickListener? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setGames(games: List<NavGameInfoOutput.Game>?, sn: String?) {
        this.games.clear()
        this.games.addAll(games ?: emptyList())
        // 更新 selectedPosition
        this.selectedPosition = this.games.indexOfFirst { it.code == sn }
        notifyDataSetChanged()
    }

    fun setListener(listener: ChipClickListener?) {
        this.listener = listener
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GameViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(LayoutIds.itemGame, parent, false)
        return GameViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: GameViewHolder,
        position: Int
    ) {
        this.bindGame(holder, position)
    }

    // 下面是自定义的bind方法，用于绑定data到view
    fun bindGame(holder: GameViewHolder, position: Int) {
        try {
            val checkBox = holder.checkBox
            val styleId = SystemSettingsManager.getSkinStyle().lowercase()
            // The drawable name is built from the lowercased skin style; for example, style "Dark"
            // gives vietnam_game_table_button_selector_4dp_dark.
            ResourceUtils.setBackgroundDrawableRes(
                checkBox,
                "vietnam_game_table_button_selector_4dp_$styleId"
            )

            val game = games[position]
            holder.checkBox.setText(game.name)

            // 设置选中状态
            holder.checkBox.isChecked = (selectedPosition == position)
            // The old row is notified before selectedPosition changes so that it redraws
            // unchecked; notifyDataSetChanged below then redraws all rows anyway.
            holder.checkBox.setOnClickListener { view: View? ->
                // 取消之前选中的Chip
                notifyItemChanged(selectedPosition)
                selectedPosition = position
                // 设置当前选中的Chip
                holder.checkBox.isChecked = true

                listener?.onChipClick(game)
                notifyDataSetChanged()
            }
        } catch (e: Exception) {
            // A failure while binding, such as a position outside games, is only printed.
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return games.size
    }


    class GameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: CheckBox = itemView.findViewById(IntConstants.checkBox)
    }
}
