package recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** How a paged channel list takes its width. */
class SnapHelperController {

    /**
     * A single short page ([fitsOnePage]) is as wide as its channels and centred; otherwise the
     * list takes the whole width and pages scroll sideways.
     */
    fun configure(recyclerView: RecyclerView, fitsOnePage: Boolean) {
        val params = recyclerView.layoutParams ?: return
        params.width = if (fitsOnePage) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        recyclerView.layoutParams = params
    }

    /** The quick amount chips: three to a row. */
    fun attachGrid(recyclerView: RecyclerView) {
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
    }
}
