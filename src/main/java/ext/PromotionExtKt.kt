package ext

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils

/** The drawable named [name], or null when there is none. */
fun getDrawableByName(context: Context, name: String?): Drawable? = ResourceUtils.getDrawableResource(context, name)

/** Width and height in pixels; a null one keeps its value. */
fun View.updateSize(width: Int? = null, height: Int? = null) = ViewLayoutUtils.setSize(this, width, height)

/** The start (and end) margins in pixels. */
fun View.updateMargins(start: Int, end: Int? = null) = ViewLayoutUtils.setMargins(this, marginStart = start, marginEnd = end)

/** The top and end margins in pixels. */
fun View.updateMargins(top: Int, end: Int) = ViewLayoutUtils.setMargins(this, top = top, marginEnd = end)
