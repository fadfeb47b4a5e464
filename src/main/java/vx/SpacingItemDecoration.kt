package vx

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Gaps between the items of a list or grid: [horizontal] pixels between neighbours in a row and
 * [vertical] pixels between rows; none on the outer edges.
 */
class SpacingItemDecoration(
    private val horizontal: Int,
    private val vertical: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount
        // Each item takes its share of the row's gaps, so all columns keep the same width.
        outRect.left = column * horizontal / spanCount
        outRect.right = horizontal - (column + 1) * horizontal / spanCount
        if (position >= spanCount) outRect.top = vertical
    }
}
