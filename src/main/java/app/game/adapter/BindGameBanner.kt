/*
 * Binds a non-null game into an EnterGameViewHolder and may load url as its background image.
 */
package app.game.adapter

import app.coroutine.loadImage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.BaseGame

class BindGameBanner(private val holder: BaseGameViewHolder, private val game: BaseGame?, private val position: Int, private val list: List<*>, private val url: String) {
         suspend operator fun invoke() {
        val holder = holder as EnterGameViewHolder
        holder.bind(game!!)
        // Loads only while position is no greater than list's last index; with a three-item list,
        // position 3 skips the load.
        if (position <= list.lastIndex) {
            holder.binding.ivBg.loadImage(url)
        }
    }
}
