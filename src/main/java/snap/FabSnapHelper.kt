package snap

import androidx.recyclerview.widget.RecyclerView

/** Snaps the floating button's menu list so that an item's start lines up with the list start. */
class FabSnapHelper : OffsetSnapHelper() {

    fun attach(recyclerView: RecyclerView) {
        attachToRecyclerView(recyclerView)
    }
}
