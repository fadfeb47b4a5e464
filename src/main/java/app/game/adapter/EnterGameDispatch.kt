/*
 * Sends the game to the adapter's onGameClick callback; EnterGameHandler runs it on the main
 * dispatcher.
 */
package app.game.adapter

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.BaseGame

class EnterGameDispatch(private val game: BaseGame, private val adapter: GameListAdapter) {
        suspend operator fun invoke() {
        adapter.onGameClick.invoke(game)
    }
}
