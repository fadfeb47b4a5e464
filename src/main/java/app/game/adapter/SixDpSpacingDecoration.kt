/*
 * Pads every item with 6 density units on both sides except the outer edges of the first and last,
 * leaving 12 units between neighbours; density 1.5 gives 9 px per side.
 */
package app.game.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat.DensityUtils
import kotlin.math.roundToInt

class SixDpSpacingDecoration(private val recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        // 获取当前项的位置
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position == 0) {
            0
        } else {
            // 介于 0 和 1 之间的值按 1 像素计
            (DensityUtils.getDensity() * 6f).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        }
        // The last-item check uses the constructor's recyclerView adapter count; if that adapter
        // is null, no position matches and every item keeps its right gap.
        outRect.right = if (position == recyclerView.adapter?.itemCount?.minus(1)) {
            0
        } else {
            (DensityUtils.getDensity() * 6f).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        }
        // 其他属性（top、bottom）保持 0
    }
}
