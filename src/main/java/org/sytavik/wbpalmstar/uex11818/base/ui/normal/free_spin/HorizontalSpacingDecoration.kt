/*
 * Gives each item in a horizontal list a gap scaled by density: 12 dp on the outer side of the
 * first and last items and 4 dp elsewhere, so neighbours sit 8 dp apart.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.free_spin

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import coroutine.getLastItemPosition
import app.chat.DensityUtils
import kotlin.math.roundToInt

/**
 * 水平方向 RecyclerView 分割线
 */
class HorizontalSpacingDecoration : RecyclerView.ItemDecoration() {

    /**
     * Values strictly between 0 and 1 become 1 before rounding.
     */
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
        val position = parent.getChildAdapterPosition(view)
        val firstPosition = 0
        val lastPosition = parent.getLastItemPosition()
        // With density 3, the first item gets 36 px on the left and 12 px on the right.
        val leftSpacing = if (position == firstPosition) 12 else 4
        val rightSpacing = if (position == lastPosition) 12 else 4
        outRect.left = toPixels(leftSpacing*DensityUtils.density())
        outRect.right = toPixels(rightSpacing*DensityUtils.density())
    }

}
