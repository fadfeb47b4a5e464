/*
 * Smooth scroller for scrollNext and scrollPrevious that moves at 200 ms per inch, about 0.42 ms
 * per pixel at 480 dpi, and aligns the target item with the list's start.
 */
package org.sytavik.wbpalmstar.uex11818.base.view.custom

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class SpeedSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
        return 200f / (displayMetrics?.densityDpi ?: 1)
    }

    override fun getHorizontalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
