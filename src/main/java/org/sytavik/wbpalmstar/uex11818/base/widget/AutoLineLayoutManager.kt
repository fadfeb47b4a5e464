package org.sytavik.wbpalmstar.uex11818.base.widget

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the items out left to right and starts a new line when the next item no longer fits the
 * width (a flow layout), so a row of result balls wraps instead of scrolling.
 */
class AutoLineLayoutManager : RecyclerView.LayoutManager() {

    private var autoMeasure = true

    /** Whether the list measures itself from its items (wrap_content); the callers turn it on. */
    fun N1(enabled: Boolean) {
        autoMeasure = enabled
    }

    override fun isAutoMeasureEnabled(): Boolean = autoMeasure

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        if (state.itemCount == 0) return
        val left = paddingLeft
        val right = width - paddingRight
        // An unmeasured (zero) width puts everything on one line.
        val bounded = right > left
        var x = left
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until state.itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val lp = view.layoutParams as RecyclerView.LayoutParams
            val w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin
            val h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin
            // A new line when this item would pass the right edge (a line holds at least one item).
            if (bounded && x + w > right && x > left) {
                x = left
                y += lineHeight
                lineHeight = 0
            }
            layoutDecoratedWithMargins(view, x, y, x + w, y + h)
            x += w
            lineHeight = maxOf(lineHeight, h)
        }
    }
}
