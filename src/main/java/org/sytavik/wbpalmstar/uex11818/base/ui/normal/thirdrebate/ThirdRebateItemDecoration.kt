/*
 * Puts a 1dp top gap above every RecyclerView item except the one at adapter position 0, so the
 * rows are separated without a gap before the first one.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.thirdrebate

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat.DensityUtils
import xi.MathUtils

class ThirdRebateItemDecoration : RecyclerView.ItemDecoration() {


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // A view with no adapter position gets NO_POSITION (-1). That is not 0, so such a view
        // also gets the gap.
        val itemPosition = parent.getChildAdapterPosition(view)
        if(itemPosition != 0) {
            // 1dp in pixels; positive values below one pixel are raised to 1px
            val px = 1 * DensityUtils.getDensity()
            outRect.top = MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px)
        }
    }
}
