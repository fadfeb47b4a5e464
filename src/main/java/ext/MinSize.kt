package ext

import android.view.View

/** Minimum width and height in pixels; null keeps that side's minimum as it is. */
fun View.minSize(width: Int? = null, height: Int? = null) {
    if (width != null) minimumWidth = width
    if (height != null) minimumHeight = height
}
