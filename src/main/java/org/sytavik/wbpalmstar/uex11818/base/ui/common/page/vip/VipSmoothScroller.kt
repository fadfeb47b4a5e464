/*
 * Smooth scroller that brings the target item to the center of the list rather than to the nearest
 * edge, optionally at a fixed speed.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.vip

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class VipSmoothScroller(private val useFixedSpeed: Boolean, context: Context) : LinearSmoothScroller(context) {
    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
        // A child spanning 100..200 has center 150 and a box 0..400 has center 200, so dt is 50;
        // snapPreference is ignored.
        val childCenter = viewStart + (viewEnd - viewStart) / 2
        val containerCenter = boxStart + (boxEnd - boxStart) / 2
        return containerCenter - childCenter
    }

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
        // At 480 dpi the fixed speed is 100 / 480 ≈ 0.21 ms per pixel.
        return if (useFixedSpeed && displayMetrics != null) {
            // 固定滑动速度, 消耗时间
            100F / displayMetrics.densityDpi
        } else {
            super.calculateSpeedPerPixel(displayMetrics)
        }
    }
}
