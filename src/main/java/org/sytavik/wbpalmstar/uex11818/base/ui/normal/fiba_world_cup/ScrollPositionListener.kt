/*
 * Tracks which item a snapping RecyclerView currently rests on and reports its adapter position to
 * the activity's view model on every scroll event.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * 通过y_2监听当前滚动的item
 */
class ScrollPositionListener(private val snapHelper: SnapHelper, private val activity: FifaWorldCupActivity) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // 获取当前item位置
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // The snap helper's target view is mapped to its position, and this is null when no snap
        // view is found.
        val currentPosition = layoutManager.let { lManager ->
            snapHelper.findSnapView(lManager)?.let { view ->
                lManager.getPosition(view)
            }
        }

        // Reports only when a position was found, which may repeat the same value across scroll
        // events.
        if (currentPosition != null) {
            activity.mFifaWorldCupViewModel.setCurrentPosition(currentPosition)
        }
    }
}
