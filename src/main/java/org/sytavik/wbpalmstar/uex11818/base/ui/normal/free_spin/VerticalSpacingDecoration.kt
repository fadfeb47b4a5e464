/*
 * Pads every item in a vertical list by 12 dp on the left and right and 10 dp below, scaled by
 * density; the top stays 0 from the default offsets.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.free_spin

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat.DensityUtils
import kotlin.math.roundToInt

/**
 * 垂直方向 RecyclerView 分割线
 */
class VerticalSpacingDecoration : RecyclerView.ItemDecoration() {

    private fun toPixels(value: Float): Int {
        val v = if (value > 0 && value < 1) 1f else value
        return v.roundToInt()
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // With density 2, this gives 20 px below and 24 px on each side.
        val spacing = 10f
        outRect.bottom = toPixels(spacing*DensityUtils.density())
        val left = 12f
        val right = 12f
        outRect.left = toPixels(left*DensityUtils.density())
        outRect.right = toPixels(right*DensityUtils.density())
    }

}
