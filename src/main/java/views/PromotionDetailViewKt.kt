package views

import android.view.View
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils

// The promotion detail page's sizes and skin by resource name.

/** Margins in pixels; a null side keeps its value. */
fun View.margin(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
    ViewLayoutUtils.setMargins(this, left, top, right, bottom)

/** Width and height in pixels. */
fun View.size(width: Int, height: Int) = ViewLayoutUtils.setSize(this, width, height)

/** The background from the drawable named [name], when there is one. */
fun View.setResDrawableBackground(name: String) = ResourceUtils.setBackgroundDrawableRes(this, name)
