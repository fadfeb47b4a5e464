/*
 * Gives every RecyclerView item density-scaled left, right and top insets and no bottom inset,
 * since the base call leaves outRect empty. For example, density 0.05 gives 0.6 px, which is
 * raised to 1, while density 2 gives 24 px.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat.DensityUtils
import kotlin.math.roundToInt

/**
 * RecyclerView添加ItemDecoration，设置item之间间隔样式
 * item左、右、上各留12dp，换算后不足1px的按1px计
 */
class SpacingItemDecoration() : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val left = DensityUtils.getDensity() * 12
        outRect.left = (if (left > 0f && left < 1f) 1f else left).roundToInt()
        val right = DensityUtils.getDensity() * 12
        outRect.right = (if (right > 0f && right < 1f) 1f else right).roundToInt()
        val top = 12 * DensityUtils.getDensity()
        outRect.top = (if (top > 0f && top < 1f) 1f else top).roundToInt()
    }
}
