/*
 * The snap helper asks findSnapView which child to settle on and then calculateDistanceToFinalSnap
 * how far to scroll to it. With snapToStart both measure from the start padding; otherwise both
 * hand off to LinearSnapHelper's centring. The flag is read on every call, so changing it takes
 * effect on the next fling.
 */
package app.widget

import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A snap helper for lists of items: flings settle with an item centred, or, after
 * [setSnapToStart] (true), with an item's start edge on the list's start padding.
 */
class ItemSnapHelper : LinearSnapHelper() {

    /**
     * False by default, so items are centred until setSnapToStart(true) is called.
     */
    private var snapToStart = false

    fun setSnapToStart(snapToStart: Boolean) {
        this.snapToStart = snapToStart
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        if (!snapToStart) return super.calculateDistanceToFinalSnap(layoutManager, targetView)
        // Example: a child whose decorated start is at 120 with a start padding of 16 gives 104, a
        // forward scroll that puts its edge on the padding; a child at 0 gives -16, scrolling
        // back.
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            val helper = OrientationHelper.createHorizontalHelper(layoutManager)
            out[0] = helper.getDecoratedStart(targetView) - helper.startAfterPadding
        }
        if (layoutManager.canScrollVertically()) {
            val helper = OrientationHelper.createVerticalHelper(layoutManager)
            out[1] = helper.getDecoratedStart(targetView) - helper.startAfterPadding
        }
        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (!snapToStart) return super.findSnapView(layoutManager)
        // Horizontal is checked first; a layout manager that scrolls neither way gives no snap
        // view.
        val helper = when {
            layoutManager.canScrollHorizontally() -> OrientationHelper.createHorizontalHelper(layoutManager)
            layoutManager.canScrollVertically() -> OrientationHelper.createVerticalHelper(layoutManager)
            else -> return null
        }
        // The child whose start edge is nearest the list's start padding.
        var closest: View? = null
        var closestDistance = Int.MAX_VALUE
        // Only attached children are measured, so with no children the result is null.
        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            val distance = kotlin.math.abs(helper.getDecoratedStart(child) - helper.startAfterPadding)
            // Strict less-than keeps the earlier child on a tie.
            if (distance < closestDistance) {
                closestDistance = distance
                closest = child
            }
        }
        return closest
    }
}
