/*
 * Looks up the game at the refresh holder's current position and sends it to onGameClick, skipping
 * a null result.
 */
package app.game.adapter

class GameRefreshDispatch(private val adapter: GameListAdapter, private val holder: RefreshViewHolder) {
        suspend operator fun invoke() {
        val game = adapter.getGame(holder.bindingAdapterPosition)

        if (game != null) {
            adapter.onGameClick.invoke(game)
        }
    }
}
