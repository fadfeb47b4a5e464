package util

import android.view.View
import app.coroutine.ResourceUtils

/** Sets the background to the drawable named [drawableResName] (see ResourceUtils). */
fun View.setBackgroundDrawableRes(drawableResName: String?) = ResourceUtils.setBackgroundDrawableRes(this, drawableResName)
