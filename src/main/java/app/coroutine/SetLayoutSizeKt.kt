package app.coroutine

import android.view.View

/** Width and height of this view in pixels; null keeps the current one. */
fun View.setLayoutSize(width: Int? = null, height: Int? = null) =
    ViewLayoutUtils.setSize(this, width, height)
