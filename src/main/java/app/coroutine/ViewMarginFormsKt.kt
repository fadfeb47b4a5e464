package app.coroutine

import android.view.View

// Margin and width forms of ViewLayoutUtils under the names the home "hot" tab calls them.

/** Margins in pixels; a side left null keeps its current margin. */
fun View.setViewMargins(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null,
) = ViewLayoutUtils.setMargins(this, left, top, right, bottom)

/** The view's width in pixels (or MATCH_PARENT / WRAP_CONTENT). */
fun View.setViewWidth(width: Int) = ViewLayoutUtils.setSize(this, width = width)
