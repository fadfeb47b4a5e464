/*
 * Item decoration that gives every cell a bottom gap of 8 density units and side gaps of 5 chosen
 * by column in a repeating four-item pattern, each size scaled by the DensityUtils density and
 * rounded to whole pixels.
 */
package app.game.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat.DensityUtils
import kotlin.math.roundToInt

class GridSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view) // 获取 Item 的位置
        // 介于 0 和 1 之间的值按 1 像素计
        outRect.bottom = (DensityUtils.getDensity() * 8f).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()

        // Positions 0, 4, 8 get only a right gap, 3, 7, 11 only a left gap, and the two middle
        // columns get both; with density 2 each gap is 10 px.
        when (position % 4) {
            0 -> outRect.right = (DensityUtils.getDensity() * 5f).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            3 -> outRect.left = (DensityUtils.getDensity() * 5f).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            else -> {
                outRect.left = (DensityUtils.getDensity() * 5f).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                outRect.right = (DensityUtils.getDensity() * 5f).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            }
        }
    }
}
