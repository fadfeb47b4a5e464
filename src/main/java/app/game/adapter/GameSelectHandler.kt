/*
 * Forwards the game at a banner holder's adapter position to onGameClick on the main dispatcher,
 * with no check of game type or firm code.
 */
package app.game.adapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GameSelectHandler(private val adapter: GameListAdapter, private val holder: BannerViewHolder) {
    suspend operator fun invoke() {
        val position = holder.bindingAdapterPosition
        // Without a game at that position nothing is dispatched.
        val game = adapter.getGame(position) ?: return

        withContext(Dispatchers.Main) {
             GameSelectDispatch(game, adapter).invoke()
        }
    }
}
