package recycler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A vertical list unless the view has its layout already; [spacing] pixels between the items. */
fun setupRecyclerView(recyclerView: RecyclerView, spacing: Int) {
    if (recyclerView.layoutManager == null) recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    if (spacing > 0) recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: android.graphics.Rect, view: android.view.View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.bottom = spacing
        }
    })
}
