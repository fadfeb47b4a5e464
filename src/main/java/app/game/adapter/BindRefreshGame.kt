/*
 * Binds the non-null game into a holder that must be a RefreshViewHolder.
 */
package app.game.adapter

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.BaseGame

class BindRefreshGame(private val holder: BaseGameViewHolder, private val game: BaseGame?) {
    suspend operator fun invoke() {
        (holder as RefreshViewHolder).bind(game!!)
    }
}
