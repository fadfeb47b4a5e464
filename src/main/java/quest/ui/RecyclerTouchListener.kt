package quest.ui

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Listens for touch events on a RecyclerView to prevent its parent container from intercepting them.
 */
class RecyclerTouchListener(private val recyclerView: RecyclerView) : RecyclerView.OnItemTouchListener {

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        // Do nothing
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Disallow the parent from intercepting the touch events.
        recyclerView.requestDisallowInterceptTouchEvent(true)
        // Returning false leaves every event to the RecyclerView itself; only the parent's
        // interception is blocked, on each gesture that reaches here.
        return false
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // Do nothing
    }
}
