package coroutine

import android.view.View
import app.coroutine.ViewLayoutUtils

/** Margins in pixels; start and end are the relative sides; null keeps a side as it is. */
fun View.updateMargin(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null,
    start: Int? = null,
    end: Int? = null,
) = ViewLayoutUtils.setMargins(this, left, top, right, bottom, start = start, end = end)
