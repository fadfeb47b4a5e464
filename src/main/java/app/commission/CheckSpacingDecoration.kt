package app.commission

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat.DensityUtils
import kotlin.math.roundToInt

/** The gap under each game row of an audit (8dp; a positive gap under one pixel takes one). */
class CheckSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val px = 8 * DensityUtils.density()
        outRect.bottom = (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }
}
