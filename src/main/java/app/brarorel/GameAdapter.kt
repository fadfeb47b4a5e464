/*
 * Hands holder creation and binding to an inner GameListAdapter built over the same list, and does
 * its own counting and change notification.
 */
package app.brarorel

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** One category's games in CategoryAdapter's grid: GameListAdapter's rows over a list that setData replaces. */
internal class GameAdapter : RecyclerView.Adapter<GameListAdapter.GameViewHolder>() {
    private val games = mutableListOf<GameFirmItem>()
    /**
     * Gets the list instance itself, so it always reads what setData put there.
     */
    private val rows = GameListAdapter(games, 0)

    fun setData(list: List<GameFirmItem>) {
        // Cleared and refilled in place, not reassigned, so the shared list stays the one the
        // inner adapter holds.
        games.clear()
        games.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = games.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = rows.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: GameListAdapter.GameViewHolder, position: Int) = rows.onBindViewHolder(holder, position)
}
