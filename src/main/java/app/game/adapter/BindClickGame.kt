/*
 * Casts the holder to FirmGameViewHolder and binds the game, which must be non-null.
 */
package app.game.adapter

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.BaseGame

class  BindClickGame(private val holder: BaseGameViewHolder, private val game: BaseGame?) {
             suspend fun invoke(){
        (holder as FirmGameViewHolder).bind(game!!)
    }

}
