package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import display.screenDensity
import kotlin.math.roundToInt

/**
 * Keeps the draw result's prize rows apart: a 1 dp gap (at least one pixel) under every row but
 * the last, so the list's background shows as a line between them.
 */
class BetResultItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(0, 0, 0, if (position in 0 until last) maxOf(1, screenDensity().roundToInt()) else 0)
    }
}
