package widget

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Makes the list settle with an item in its middle after a fling or drag: [mode] 1 lets a fling
 * pass several items (LinearSnapHelper), any other value moves one item at a time
 * (PagerSnapHelper). A list that already has a fling listener (a snap helper bound before) is
 * left as it is.
 */
fun bindScrollHelper(recyclerView: RecyclerView, mode: Int) {
    if (recyclerView.onFlingListener != null) return
    val helper = if (mode == 1) LinearSnapHelper() else PagerSnapHelper()
    helper.attachToRecyclerView(recyclerView)
}
