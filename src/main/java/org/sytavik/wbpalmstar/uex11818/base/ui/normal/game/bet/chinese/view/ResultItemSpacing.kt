package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat.DensityUtils
import kotlin.math.roundToInt

class ResultItemSpacing : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        // Space width between items in the RecyclerView
        val spacing = 2 * DensityUtils.getDensity()
        // Values between 0 and 1 are rounded up to a single pixel
        val leftSpacing = (if (spacing > 0f && spacing < 1f) 1f else spacing).roundToInt()
        val rightSpacing = (if (spacing > 0f && spacing < 1f) 1f else spacing).roundToInt()
        // Each item gets the same margin on both sides, so neighbours sit twice apart: at density
        // 1.5 each side is 3 px, 6 px between.
        outRect.set(leftSpacing, 0, rightSpacing, 0)
    }
}
