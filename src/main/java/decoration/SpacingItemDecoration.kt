package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for a vertical grid (a plain vertical list counts as one column), in pixels: [start]
 * and [end] at the list's sides, [top] above the first row, [bottom] below the last row,
 * [horizontalSpacing] between columns and [verticalSpacing] between rows. Columns keep equal
 * widths: each item gets the same share of the horizontal spacing.
 */
class SpacingItemDecoration(
    private val start: Int = 0,
    private val end: Int = 0,
    private val top: Int = 0,
    private val bottom: Int = 0,
    private val horizontalSpacing: Int = 0,
    private val verticalSpacing: Int = 0,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val itemCount = state.itemCount

        val layoutManager = parent.layoutManager as? GridLayoutManager
        val spanCount = layoutManager?.spanCount ?: 1
        val lookup = layoutManager?.spanSizeLookup
        val column = lookup?.getSpanIndex(position, spanCount) ?: 0
        val span = lookup?.getSpanSize(position) ?: 1
        val row = lookup?.getSpanGroupIndex(position, spanCount) ?: position
        val lastRow = if (itemCount > 0) lookup?.getSpanGroupIndex(itemCount - 1, spanCount) ?: (itemCount - 1) else 0

        // Each column's share of the side and in-between spacing, so every column is as wide.
        val share = (start + end + (spanCount - 1) * horizontalSpacing).toFloat() / spanCount
        val left = start + column * (horizontalSpacing - share)
        val lastColumn = column + span - 1
        val right = share - (start + lastColumn * (horizontalSpacing - share))

        val isRtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL
        outRect.left = Math.round(if (isRtl) right else left)
        outRect.right = Math.round(if (isRtl) left else right)
        outRect.top = if (row == 0) top else verticalSpacing
        outRect.bottom = if (row == lastRow) bottom else 0
    }
}
