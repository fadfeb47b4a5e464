package common

import android.view.View
import android.widget.TextView
import app.coroutine.ViewLayoutUtils
import app.coroutine.ResourceUtils

/** Sets the width and height given; the other stays as it is (see ViewLayoutUtils.setSize). */
fun View.setSize(width: Int? = null, height: Int? = null) = ViewLayoutUtils.setSize(this, width, height)

/** Sets the margins given; the others stay as they are (see ViewLayoutUtils.setMargins). */
fun View.setMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
    ViewLayoutUtils.setMargins(this, left = left, top = top, right = right, bottom = bottom)

/** Sets the text colour to the colour resource named [resName] (see app.coroutine.setTextColorRes). */
fun TextView.setTextColorRes(resName: String) = ResourceUtils.setTextColorRes(this, resName)
