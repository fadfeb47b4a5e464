package app.coroutine

import android.view.View

/** Sets this view's layout width and height both to [size] pixels. */
fun View.setSquareSize(size: Int) = ViewLayoutUtils.setSize(this, size, size)
