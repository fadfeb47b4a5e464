/*
 * Binds the game into a holder that must be a DetailGameViewHolder; a null game throws.
 */
package app.game.adapter

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.BaseGame

class BindFirmGame(private val holder: BaseGameViewHolder, private val game: BaseGame?) {
    suspend operator fun invoke() {
        val holder = holder as DetailGameViewHolder
        holder.bind(game!!)
    }
}
