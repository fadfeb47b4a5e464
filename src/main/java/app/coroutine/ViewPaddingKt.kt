package app.coroutine

import android.view.View

/** The view's padding in pixels; null keeps a side as it is. */
fun View.setViewPadding(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
    ViewLayoutUtils.setViewPadding(this, left, top, right, bottom)
