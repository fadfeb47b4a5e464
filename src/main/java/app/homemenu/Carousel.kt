/*
 * Extension helpers for a RecyclerView used as a looping carousel. The arrow steps run the
 * caller's position callback and then smooth-scroll one item. The setup installs the game adapter
 * and jumps to a start index. The last helper picks a scroll strategy by where the target sits
 * among the visible children.
 */
package app.homemenu

import androidx.recyclerview.widget.RecyclerView
import app.home.tabbanner.HomeGameBigImgListAdapter

fun RecyclerView.scrollNext(position: Int, changePos: () -> Unit) {
    // Steps only when the passed position is above 0. The target comes from that passed value, not
    // from whatever changePos updates.
    if (position > 0) {
        changePos.invoke()
        smoothScrollToPosition(position + 1)
    }
}

fun RecyclerView.scrollPrevious(position: Int, changePos: () -> Unit) {
    // With no adapter the bound is 0, so nothing happens.
    if (position < (adapter?.itemCount ?: 0)) {
        changePos.invoke()
        smoothScrollToPosition(position - 1)
    }
}

fun RecyclerView.setupCarousel(
    dataList: List<Any>?,
    something: () -> Unit = {},
    category: String = "",
    state: Int = 1
) {
    val adapter = HomeGameBigImgListAdapter(category, state)
    adapter.setData(dataList)
    this.adapter = adapter
    something.invoke()
    // Start near the middle of the looping list, aligned to the first item
    val centerPosition: Int =
        if ((dataList?.size ?: 0) > 1) 1073741823 - 1073741823 % (dataList?.size ?: 0) else 0
    // For example, with 4 items 1073741823 % 4 is 3, so the list starts at 1073741820, a multiple
    // of 4.
    scrollToPosition(centerPosition)
}

fun RecyclerView.scrollToPositionSafely(targetPosition: Int, changeTargetPosition: (Int) -> Unit) {
    try {
        val firstVisiblePosition = getChildLayoutPosition(getChildAt(0))
        val lastVisiblePosition =
            getChildLayoutPosition(getChildAt(childCount - 1))
        when {
            targetPosition < firstVisiblePosition -> smoothScrollToPosition(targetPosition)
            // A visible target is aligned by scrolling the list by its child's left offset.
            targetPosition <= lastVisiblePosition -> {
                val relativeIndex = targetPosition - firstVisiblePosition
                if (relativeIndex in 0 until childCount) {
                    val child = getChildAt(relativeIndex)
                    smoothScrollBy(child.left, 0)
                }
            }

            else -> {
                smoothScrollToPosition(targetPosition)
                // Passes the last visible position back so the caller can record it.
                changeTargetPosition.invoke(lastVisiblePosition)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
