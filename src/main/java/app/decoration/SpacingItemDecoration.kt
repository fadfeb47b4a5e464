package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for a grid: [mTop] above the first row, [mBottom] below the last, [mStart] / [mEnd] on
 * the outer sides, [mHorizontal] between neighbours in a row and [mVertical] between rows.
 */
class SpacingItemDecoration(
    private val mTop: Int = 0,
    private val mBottom: Int = 0,
    private val mStart: Int = 0,
    private val mEnd: Int = 0,
    private val mHorizontal: Int = 0,
    private val mVertical: Int = 0,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = parent.adapter?.itemCount ?: 0
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount
        val row = position / spanCount
        val lastRow = (count - 1).coerceAtLeast(0) / spanCount
        // The row's width minus the outer sides and gaps is shared evenly, so columns stay equal.
        val total = mStart + mEnd + mHorizontal * (spanCount - 1)
        val share = total / spanCount
        outRect.left = mStart + column * mHorizontal - column * share
        outRect.right = share - outRect.left
        outRect.top = if (row == 0) mTop else mVertical
        outRect.bottom = if (row == lastRow) mBottom else 0
    }
}
