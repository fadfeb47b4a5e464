package org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.roulette

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/** Blocks touch scrolling and taps of the list (it can still be scrolled from code) until enabled again. */
private class TouchBlocker : RecyclerView.SimpleOnItemTouchListener() {
    var blocked = false
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean = blocked
}

fun RecyclerView.setTouchable(touchable: Boolean) {
    val key = app.R.id.roulette_touch_blocker
    val blocker = getTag(key) as? TouchBlocker ?: TouchBlocker().also {
        setTag(key, it)
        addOnItemTouchListener(it)
    }
    blocker.blocked = !touchable
}
