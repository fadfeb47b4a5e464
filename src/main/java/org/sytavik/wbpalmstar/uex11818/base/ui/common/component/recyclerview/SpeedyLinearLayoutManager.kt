/*
 * A LinearLayoutManager whose smooth scrolls use a LinearSmoothScroller with a speed set by
 * millisecondPerInch, so a lower value scrolls faster.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.recyclerview

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SpeedyLinearLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean,
    val millisecondPerInch: Float = 50f
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        postion: Int
    ) {

        // NO_POSITION and positions at or past the item count are ignored; a null list or adapter
        // counts as zero items, so nothing scrolls.
        if (postion != RecyclerView.NO_POSITION && postion < (recyclerView?.adapter?.itemCount ?: 0)) {
            val smoothScroller = object : LinearSmoothScroller(recyclerView?.context) {
                override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                    return super.computeScrollVectorForPosition(targetPosition)
                }

                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
                    // Time per pixel is millisecondPerInch over the screen dpi: 50 / 320 dpi gives
                    // about 0.156 ms per pixel, so 1000 px takes about 156 ms; without metrics it
                    // uses 25.
                    return displayMetrics?.densityDpi?.let { millisecondPerInch / it } ?: 25F
                }
            }
            smoothScroller.targetPosition = postion
            startSmoothScroll(smoothScroller)
        }
    }
}
