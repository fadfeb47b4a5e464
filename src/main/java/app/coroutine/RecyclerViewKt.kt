/*
 * Helpers for the last adapter position and for looking up a view holder by layout position. A
 * null value passes through when there is no adapter or no position.
 */
package app.coroutine

import androidx.recyclerview.widget.RecyclerView

val RecyclerView.lastItemPosition: Int? get() = adapter?.itemCount?.let { it - 1 }
fun RecyclerView.findViewHolderAt(position: Int?): RecyclerView.ViewHolder? {
    val isValidIndex = (position != null)
    return if (isValidIndex) findViewHolderForLayoutPosition(position as Int) else null
}
