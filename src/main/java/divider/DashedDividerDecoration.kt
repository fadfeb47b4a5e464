/*
 * Separates RecyclerView rows with a light gray dashed line. getItemOffsets gives every row except
 * the first a top gap of 12 times density(). onDrawOver then strokes one dashed line at the bottom
 * of each visible child, except the last item. One Path and one Paint are reused across all draws.
 */
package divider

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat.density
import kotlin.math.roundToInt

class DashedDividerDecoration : RecyclerView.ItemDecoration() {

    /**
     * Dash and gap both use this length. The phase of half a length starts each line partway into
     * a dash. With density 2 this gives 8 px on, 8 px off, a 2 px stroke and a 24 px gap between
     * rows.
     */
    private val dashLength = 4f * density()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#E0E0E0")
        style = Paint.Style.STROKE
        strokeWidth = 1f * density()
        pathEffect = DashPathEffect(
            floatArrayOf(dashLength, dashLength),
            dashLength / 2f
        )
    }

    private val path = Path()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        if (position != 0) {
            val offset = 12 * density()
            // 非零且不足 1px 的值按 1px 计
            val margin = (if (offset > 0f && offset < 1f) 1f else offset).roundToInt()
            outRect.top = margin
        } else {
            val offset = 0 * density()
            outRect.top = (if (offset > 0f && offset < 1f) 1f else offset).roundToInt()
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        val childCount = parent.childCount
        val itemCount = state.itemCount

        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            val position = parent.getChildAdapterPosition(child)

            // No line is drawn under the last adapter item or under a child without an adapter
            // position.
            if (position == itemCount - 1) continue
            if (position == RecyclerView.NO_POSITION) continue

            val params = child.layoutParams as RecyclerView.LayoutParams
            // The line sits just below the child's bottom margin and spans the padded width,
            // inside the top gap that getItemOffsets leaves above the next row.
            val y = child.bottom + params.bottomMargin.toFloat()
            path.reset()
            path.moveTo(left.toFloat(), y)
            path.lineTo(right.toFloat(), y)
            c.drawPath(path, paint)
        }
    }
}
