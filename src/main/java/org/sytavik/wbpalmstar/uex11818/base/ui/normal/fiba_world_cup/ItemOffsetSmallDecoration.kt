/*
 * Adds a right gap of 4 dp after each item but the last in a RecyclerView.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.chat.DensityUtils

import kotlin.math.roundToInt

class ItemOffsetSmallDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val lastPosition = state.itemCount - 1
        // The last adapter position is left with no right offset.
        if (position != lastPosition) {
            //不是最后一个位置，设置右边距
            val spaceWidth = DensityUtils.density() * 4
            // Example: at density 2.75, 4 × 2.75 = 11 px; a value between 0 and 1 is raised to 1
            // px.
            outRect.right = (if(spaceWidth > 0F && spaceWidth < 1F) 1F else spaceWidth).roundToInt()
        }
    }
}
