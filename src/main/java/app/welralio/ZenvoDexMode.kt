package app.welralio

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput.ThirdDict

/**
 * What ZenvoDexAdapter lists: NORMAL a search or the favourites (each game with its maker's tag),
 * CUSTOM_BANNER a maker's banners, THIRD one maker's games under the favourites row and its title.
 */
enum class ZenvoDexMode { NORMAL, CUSTOM_BANNER, THIRD }

/** A game row of ZenvoDexAdapter, bound to its game. */
abstract class ZenvoDexBaseViewHolder(itemView: View, parent: ViewGroup) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: ThirdDict)
}
