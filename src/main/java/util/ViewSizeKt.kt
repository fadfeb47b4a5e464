package util

import android.view.View
import app.coroutine.ViewLayoutUtils

// View sizes and margins in pixels, as the roulette page sets them. A null side or size keeps
// its current value; start and end are the layout-direction sides.

/** Width and height in pixels. */
fun View.setViewSize(width: Int, height: Int) = ViewLayoutUtils.setSize(this, width, height)

/** Height in pixels; the width stays. */
fun View.setViewHeight(height: Int) = ViewLayoutUtils.setSize(this, height = height)

/** Margins in pixels. Positionally: start, top, end, bottom. */
fun View.setMargins(start: Int? = null, top: Int? = null, end: Int? = null, bottom: Int? = null) =
    ViewLayoutUtils.setMargins(this, top = top, bottom = bottom, start = start, end = end)

/** All four margins in pixels: start, top, end, bottom. */
fun View.setAllMargins(start: Int, top: Int, end: Int, bottom: Int) = setMargins(start, top, end, bottom)
