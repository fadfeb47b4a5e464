package coroutine

import androidx.recyclerview.widget.RecyclerView

/** The adapter position of the last item, or -1 when the list is empty. */
fun RecyclerView.getLastItemPosition(): Int = (adapter?.itemCount ?: 0) - 1
