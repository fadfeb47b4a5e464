package vx

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of a grid: [horizontalSpace] between columns, [verticalSpace] between rows, [leftEdge]
 * and [rightEdge] at the sides, [topSpace] above the first row. Every column gets the same width:
 * each item takes an equal share of the edges and gaps. The owner keeps [spanCount] equal to the
 * grid's column count and [dataSize] to the item count; the last row gets [verticalSpace] below it.
 */
class SpacingConfig(
    private val horizontalSpace: Int,
    private val verticalSpace: Int,
    private val leftEdge: Int,
    private val rightEdge: Int,
    private val topSpace: Int = 0,
    var spanCount: Int = 1,
    var dataSize: Int = 0,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val columns = spanCount.coerceAtLeast(1)
        val params = view.layoutParams as? GridLayoutManager.LayoutParams
        val lookup = (parent.layoutManager as? GridLayoutManager)?.spanSizeLookup
        val spanIndex = params?.spanIndex?.takeIf { it >= 0 } ?: (position % columns)
        val spanSize = params?.spanSize?.takeIf { it > 0 } ?: 1
        // Share of edges and gaps each column carries, so all columns are equally wide.
        val share = (leftEdge + rightEdge + (columns - 1) * horizontalSpace).toFloat() / columns
        fun leftOf(column: Int) = leftEdge + column * (horizontalSpace - share)
        outRect.left = leftOf(spanIndex).toInt()
        outRect.right = (share - leftOf(spanIndex + spanSize - 1)).toInt()
        val row = lookup?.getSpanGroupIndex(position, columns) ?: (position / columns)
        outRect.top = if (row == 0) topSpace else verticalSpace
        val lastRow = if (dataSize <= 0) -1
        else lookup?.getSpanGroupIndex(dataSize - 1, columns) ?: ((dataSize - 1) / columns)
        outRect.bottom = if (row == lastRow) verticalSpace else 0
    }
}
