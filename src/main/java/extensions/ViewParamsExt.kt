package extensions

import android.view.View
import app.coroutine.ViewLayoutUtils

/** Sets the margins given; the others stay as they are (see ViewLayoutUtils.setMargins). */
fun View.margins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
    ViewLayoutUtils.setMargins(this, left = left, top = top, right = right, bottom = bottom)

/** Sets the width and height (see ViewLayoutUtils.setSize). */
fun View.layoutParams(width: Int, height: Int) = ViewLayoutUtils.setSize(this, width, height)

/** Sets the width and/or height given; the other stays as it is (see ViewLayoutUtils.setSize). */
fun View.updateView(width: Int? = null, height: Int? = null) = ViewLayoutUtils.setSize(this, width, height)

/** Sets the margins given; the others stay as they are (see ViewLayoutUtils.setMargins). */
fun View.updateMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
    ViewLayoutUtils.setMargins(this, left = left, top = top, right = right, bottom = bottom)
