/*
 * Shows play time for a banner holder by finding its game at the current adapter position and, for
 * a NavGameInfoOutput.Game with an id, passing the entry for that id in map to
 * BannerViewHolder.showGameTime.
 */
package app.game.adapter

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeAllOutputData

class GameTimeLoader(private val adapter: GameListAdapter, private val holder: BannerViewHolder, private val map: Map<Int, GameTimeAllOutputData>?) {
        suspend operator fun invoke() {
        val position = holder.bindingAdapterPosition
        val game = adapter.getGame(position)

        // Any other game type, or no game, leaves the holder untouched.
        if (game is NavGameInfoOutput.Game) {
            val gameId = game.gameId?.toInt()
            if (gameId != null) {
                // A null map or a missing entry still calls showGameTime, just with null time
                // data.
                val timeData = map?.get(gameId)
                 BannerViewHolder.showGameTime(holder, timeData, gameId)
            }
        }
    }
}
