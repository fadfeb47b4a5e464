/*
 * Builds the reel's item view. createItemView inflates a list layout whose root is an
 * UntouchableRecyclerView, stores that root in the inherited recyclerView field, fits it to the
 * given width and adds small side margins.
 */
package app.jackpot3

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding2.JackpotListBinding
import app.chat.getDensity
import app.coroutine.controlWidth
import app.coroutine.setMargins
import app.jackpot.ReelManager
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.UntouchableRecyclerView

class JackpotListHolder : ReelManager() {

    override fun createItemView(parent: ViewGroup, width: Int): UntouchableRecyclerView {
        // The also block assigns recyclerView before the view is returned, so the field is set
        // whenever createItemView has run.
        val view =
            JackpotListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                .also { recyclerView = it.root }.root
        view.controlWidth(width)
        // Each side gets 2 dp; at density 1.5 that is 3 px.
        view.setMargins(left = 2.dpToPx(), right = 2.dpToPx())
        return view
    }
}

// Converts dp to whole pixels; a positive value below one pixel becomes one pixel.
private fun Int.dpToPx(): Int {
    val px = getDensity() * this
    return (if (px > 0f && px < 1f) 1f else px).roundToInt()
}
