/*
 * Watches a RecyclerView's scrolling and reports the adapter position of the view the SnapHelper
 * would snap to, through the optional callback. Behavior chooses whether this happens on every
 * scroll step or only when scrolling comes to rest. Both paths go through notifySnapPosition,
 * which reports only changes.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.recyclerview

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import snap.CenterIndexListener

class SnapOnScrollListener(
    private val snapHelper: SnapHelper,
    private val scrollBehavior: Behavior,
    private val callback: CenterIndexListener?
) : RecyclerView.OnScrollListener() {
    enum class Behavior {
        NOTIFY_ON_SCROLL,
        NOTIFY_ON_SCROLL_STATE_IDLE
    }

    /**
     * Starts at NO_POSITION, so a first lookup that also finds no snap view sends no callback.
     */
    private var lastSnapPosition = RecyclerView.NO_POSITION

    fun notifySnapPosition(recyclerView: RecyclerView) {
        val snapPosition = findSnapPosition(snapHelper, recyclerView)
        // The position is stored even when callback is null, so a callback never fires twice in a
        // row for the same position.
        if (lastSnapPosition != snapPosition) {
            callback?.onCenterIndexChanged(snapPosition)
            lastSnapPosition = snapPosition
        }
    }

    /**
     * Returns NO_POSITION when the list has no layout manager or the snap helper finds no view.
     */
    fun findSnapPosition(snapHelper: SnapHelper, recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
        val snapView = snapHelper.findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
        return layoutManager.getPosition(snapView)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (scrollBehavior == Behavior.NOTIFY_ON_SCROLL_STATE_IDLE
            && newState == RecyclerView.SCROLL_STATE_IDLE) {
            notifySnapPosition(recyclerView)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (scrollBehavior == Behavior.NOTIFY_ON_SCROLL) {
            notifySnapPosition(recyclerView)
        }
    }

}
