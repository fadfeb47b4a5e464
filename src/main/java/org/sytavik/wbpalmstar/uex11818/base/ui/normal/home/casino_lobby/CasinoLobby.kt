/*
 * Binds live casino tables into a RecyclerView: setData copies the given list into the adapter's
 * own list and redraws everything, and each holder fills its row's views from one table.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.casino_lobby

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.load
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGamingTableData

/**
 * The lobby's grid of live tables: each shows its dealer, game name, table number and the players
 * online from the table's live result. setData replaces the whole list.
 */
class CasinoLobby : RecyclerView.Adapter<CasinoLobby.TableHolder>() {

    /**
     * The list passed to setData is copied element by element, so adding to or removing from it
     * afterwards does not change the grid until setData is called again.
     */
    private val items = mutableListOf<CasinoLobbyGamingTableData>()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<CasinoLobbyGamingTableData>) {
        items.clear()
        items.addAll(list)
        // No diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TableHolder =
        TableHolder(ItemCasinoLobbyTableBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: TableHolder, position: Int) {
        holder.bind(items[position])
    }

    class TableHolder(private val binding: ItemCasinoLobbyTableBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(table: CasinoLobbyGamingTableData) {
            // A table without a live result still binds: the dealer image gets null and the online
            // count falls back to 0.
            val result = table.result
            binding.ivDealer.load(result?.dealerImg)
            binding.tvGameName.text = table.gameName.orEmpty()
            binding.tvTableNo.text = table.tableNo.orEmpty()
            binding.tvOnlineCount.text =
                binding.root.context.getString(R.string.casino_lobby_online_count, result?.onlineCount ?: 0)
        }
    }
}
