/*
 * Snaps RecyclerView items so that the chosen child's start edge lines up with the list's start,
 * measured after the padding when clipToPadding is on. findSnapView picks the child whose start is
 * nearest that edge and can favour the first or last child, and calculateDistanceToFinalSnap
 * returns the scroll needed to bring that child there. Fling targets still come from
 * LinearSnapHelper. The orientation helpers are created on first use and then reused.
 */
package snap

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import kotlin.math.abs

open class OffsetSnapHelper : LinearSnapHelper() {
    private var mVerticalHelper: OrientationHelper? = null
    private var mHorizontalHelper: OrientationHelper? = null
    /**
     * Off by default; toggled through enableSnapToFirst and enableSnapToLast.
     */
    private var snapToLast = false
    private var snapToFirst = false
    /**
     * Shift subtracted from each snap distance; at 0, items align exactly with the start edge.
     */
    private val offset = 0
    /**
     * The last child's distance is divided by this before the comparison, so it can win at up to
     * twice the current best distance.
     */
    private val lastItemDivisor = 2

    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray? {
        // Each axis gets a distance only if the layout scrolls that way, e.g. a child starting 40
        // px past the start of a horizontal list yields [40, 0].
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            out[0] =
                distanceFromStart(layoutManager, targetView, getHorizontalHelper(layoutManager)) - offset
        } else {
            out[0] = 0
        }
        if (layoutManager.canScrollVertically()) {
            out[1] =
                distanceFromStart(layoutManager, targetView, getVerticalHelper(layoutManager)) - offset
        } else {
            out[1] = 0
        }
        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        // Vertical scrolling takes priority, so a layout that scrolls both ways is measured
        // vertically.
        return if (layoutManager.canScrollVertically()) {
            findClosestChild(
                layoutManager,
                getVerticalHelper(layoutManager)
            )
        } else {
            findClosestChild(layoutManager, getHorizontalHelper(layoutManager))
        }
    }

    override fun findTargetSnapPosition(
        layoutManager: RecyclerView.LayoutManager,
        velocityX: Int,
        velocityY: Int
    ): Int {
        return super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
    }

    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        // Created once and cached for later calls.
        if (mHorizontalHelper == null) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }
        return mHorizontalHelper!!
    }

    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (mVerticalHelper == null) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
        }
        return mVerticalHelper!!
    }

    private fun distanceFromStart(
        layoutManager: RecyclerView.LayoutManager,
        view: View,
        helper: OrientationHelper
    ): Int {
        var start = 0
        // With clipToPadding the start edge is after the padding; otherwise it is the view's own
        // edge.
        if (layoutManager.clipToPadding) {
            start = helper.startAfterPadding
        }
        return helper.getDecoratedStart(view) - start
    }

    private fun findClosestChild(
        layoutManager: RecyclerView.LayoutManager,
        helper: OrientationHelper
    ): View? {
        val childCount = layoutManager.childCount
        if (childCount == 0) {
            return null
        }
        var start = 0
        if (layoutManager.clipToPadding) {
            start = helper.startAfterPadding
        }

        // current closest distance to a view's start (may be beyond bounds)
        var minDistance = Int.MAX_VALUE
        // potential result
        var closest: View? = null
        // Keeps the child with the smallest absolute start distance, with ties going to the
        // earlier child.
        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)
            val distance = abs(helper.getDecoratedStart(child!!) - start)
            if (distance < minDistance) {
                minDistance = distance
                closest = child
            }

            // Offset snapping for first and last element
            if (snapToFirst && i == 0 && distance < 150) {
                closest = layoutManager.getChildAt(0)
                minDistance = 0
            }
            if (snapToLast && i == childCount - 1) {
                // Half the last child's distance is compared, e.g. a best so far of 120 px and a
                // last child at 200 px gives 100 < 120, so the last child is chosen; minDistance
                // itself is not updated.
                if (distance / lastItemDivisor < minDistance) {
                    closest = layoutManager.getChildAt(childCount - 1)
                }
            }
        }
        return closest
    }

    fun enableSnapToFirst(enabled: Boolean) {
        this.snapToFirst = enabled
    }

    fun enableSnapToLast(enabled: Boolean) {
        this.snapToLast = enabled
    }
}
