package views

import android.content.Context
import android.view.View
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils

// The promo-code page's sizes, margins and skin lookups by resource name.

/** Margins in pixels; a null side keeps its value. */
fun View.setMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
    ViewLayoutUtils.setMargins(this, left, top, right, bottom)

/** Height in pixels. */
fun View.setHeight(height: Int) = ViewLayoutUtils.setSize(this, height = height)

/** The colour resource named [name], or null when there is none. */
fun Context.getColorByName(name: String?): Int? = ResourceUtils.getColorResource(this, name)

/** The background from the drawable named [name], when there is one. */
fun View.setBackgroundByName(name: String) = ResourceUtils.setBackgroundDrawableRes(this, name)
