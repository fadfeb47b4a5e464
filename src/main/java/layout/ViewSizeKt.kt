package layout

import android.view.View
import app.coroutine.ViewLayoutUtils

// Size and margin helpers in pixels, under the names the World Cup's bracket views import; a side
// or dimension left null keeps its value.

/** The layout width and height. */
fun View.layoutSize(width: Int? = null, height: Int? = null) = ViewLayoutUtils.setSize(this, width, height)

/** Both dimensions at once. */
fun View.size(width: Int, height: Int) = ViewLayoutUtils.setSize(this, width, height)

/** The margins (left, top, right, bottom). */
fun View.margins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
    ViewLayoutUtils.setMargins(this, left, top, right, bottom)
