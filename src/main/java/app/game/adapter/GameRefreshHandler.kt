/*
 * Runs GameRefreshDispatch on the main dispatcher, so both the game lookup and the onGameClick
 * call happen there.
 */
package app.game.adapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GameRefreshHandler(private val adapter: GameListAdapter, private val holder: RefreshViewHolder) {
    suspend operator fun invoke() {
        withContext(Dispatchers.Main) {
             GameRefreshDispatch(adapter, holder).invoke()
        }
    }
}
