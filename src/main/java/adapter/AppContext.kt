/*
 * The page's list is nested: setData fills the category rows, and each CategoryViewHolder hands
 * its category's games to its own GamesAdapter, whose GameViewHolder rows draw one game each.
 * GamesAdapter and GameViewHolder are inner classes, so every game row reaches the one outer
 * listener. That listener is read only when a game is tapped, so a listener set after the rows
 * were bound still gets the taps. The grid's column count comes from the companion's COLUMNS.
 */
package adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.game.status.GameStatusHelper
import listener.ChipClickListener
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData
import org.sytavik.wbpalmstar.uex11818.vndf2.databinding.ItemCpCategoryBinding
import org.sytavik.wbpalmstar.uex11818.vndf2.databinding.ItemGameListBinding

/**
 * The CP (lottery) page's list: one row for each lottery category, its name over a grid of its
 * games. A tap on a game hands it to the listener set with [setOnGameSelectListener].
 */
class AppContext : RecyclerView.Adapter<AppContext.CategoryViewHolder>() {

    /**
     * A copy of the caller's list, so changes the caller makes to its own list show only after the
     * next setData.
     */
    private val items = mutableListOf<HomeTabPageData>()

    /**
     * Null until setOnGameSelectListener is called; taps before then do nothing.
     */
    private var listener: ChipClickListener<NavGameInfoOutput.Game?>? = null

    fun setOnGameSelectListener(listener: ChipClickListener<NavGameInfoOutput.Game?>) {
        this.listener = listener
    }

    /** Shows [list] instead of the current categories. */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: MutableList<HomeTabPageData>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
        CategoryViewHolder(ItemCpCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class CategoryViewHolder(private val binding: ItemCpCategoryBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Each category row owns one inner adapter. When the row is recycled for another category,
         * bind swaps the games in this same adapter.
         */
        private val games = GamesAdapter()

        init {
            // A grid of COLUMNS across, so 7 games fill rows of 3, 3 and 1.
            binding.rvGames.layoutManager = GridLayoutManager(binding.root.context, COLUMNS)
            binding.rvGames.adapter = games
        }

        fun bind(data: HomeTabPageData) {
            // A category without miniGame gets a null title.
            binding.tvTitle.text = data.miniGame?.name
            // A null gameList gives an empty grid, and entries whose gameData is null are dropped.
            // For example, 5 entries with 2 nulls show 3 games.
            games.setGames(data.gameList.orEmpty().mapNotNull { it.gameData })
        }
    }

    /** One category's games. */
    inner class GamesAdapter : RecyclerView.Adapter<GameViewHolder>() {

        private val games = mutableListOf<NavGameInfoOutput.Game>()

        @SuppressLint("NotifyDataSetChanged")
        fun setGames(list: List<NavGameInfoOutput.Game>) {
            games.clear()
            games.addAll(list)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = games.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder =
            GameViewHolder(ItemGameListBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: GameViewHolder, position: Int) {
            holder.bind(games[position])
        }
    }

    /**
     * Inner, so its click handler can reach the outer adapter's listener.
     */
    inner class GameViewHolder(private val binding: ItemGameListBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(game: NavGameInfoOutput.Game) {
            binding.tvName.text = game.name
            binding.tvInfo.visibility = View.GONE
            // A game under maintenance shows the mark; it can still be chosen (its page says why).
            binding.tvStatus.visibility =
                if (GameStatusHelper.getNavGameSwitchStatus(game) == SwitchStatus.MAINTENANCE) View.VISIBLE else View.GONE
            // The listener is looked up at tap time, not when the row is bound.
            binding.root.setOnClickListener { listener?.onItemClick(game) }
        }
    }

    private companion object {
        /**
         * The number of game columns in each category's grid.
         */
        const val COLUMNS = 3
    }
}
