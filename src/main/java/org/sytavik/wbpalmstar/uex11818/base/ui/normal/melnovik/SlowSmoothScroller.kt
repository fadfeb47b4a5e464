/*
 * Slower counterpart of FastSmoothScroller for LinearSmoothScroller: at 160 dpi each pixel takes
 * 3.125 ms, five times as long.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

internal class SlowSmoothScroller(
    context: Context
) : LinearSmoothScroller(context) {
    // 500 ms per inch
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics) = 500f / displayMetrics.densityDpi
}
