/*
 * Handles a click on a firm holder by reading the game at its adapter position and sending it to
 * onGameClick only when it is a firm game with a firm code.
 */
package app.game.adapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput

class FirmGameClickHandler(private val adapter: GameListAdapter, private val holder: FirmGameViewHolder) {
         suspend operator fun invoke() {
        val position = holder.bindingAdapterPosition
        // A missing game ends the click here.
        val game = adapter.getGame(position) ?: return

        if (game is ZenvoDexOutput.GameFirm) {
            val firmCode = game.firmCode
            if (!firmCode.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                     FirmGameClickDispatch(game, adapter).invoke()
                }
            }
        }
    }
}
