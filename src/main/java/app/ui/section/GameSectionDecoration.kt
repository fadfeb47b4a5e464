package app.ui.section

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat.DensityUtils
import kotlin.math.roundToInt

/** Puts an 8 dp gap before every tab of the audit dialog's tab strip except the first. */
class GameSectionDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = (8 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        }
    }
}
