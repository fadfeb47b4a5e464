/*
 * Picks a banner holder's background by name from its position, for example position 5 gives
 * bg_cp_2, then binds the game, which must be non-null.
 */
package app.game.adapter

import app.coroutine.setBackgroundDrawableRes
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.BaseGame

class BindGameBackground(private val holder: BaseGameViewHolder, private val position: Int, private val game: BaseGame?) {
    suspend operator fun invoke() {
        val h = holder as BannerViewHolder
        // Cycles through the four background images by position
        h.binding.ivBg.setBackgroundDrawableRes("bg_cp_${(position % 4) + 1}")
        h.bind(game!!)
    }
}
