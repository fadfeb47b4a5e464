/*
 * Makes LinearSmoothScroller's speed depend on screen density: at 160 dpi each pixel of travel
 * takes 0.625 ms.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

internal class FastSmoothScroller(
    context: Context
) : LinearSmoothScroller(context) {
    // 100 ms per inch
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics) = 100f / displayMetrics.densityDpi
}
