package views

import android.view.View
import android.widget.TextView
import app.coroutine.ResourceUtils

// The agent-rule screen's button sizing and skin resources by name.

/** Width and/or height in pixels, as [setSize]; a null side keeps its current value. */
fun View.changeStateByWidth(width: Int? = null, height: Int? = null) = setSize(width, height)

/** Sets the background to the drawable resource named [resName]. */
fun View.setBackgroundDrawableRes(resName: String) = ResourceUtils.setBackgroundDrawableRes(this, resName)

/** Sets the text colour to the colour resource named [resName]. */
fun TextView.setTextColorRes(resName: String) = ResourceUtils.setTextColorRes(this, resName)
