package coroutine

import android.view.View
import app.coroutine.ViewLayoutUtils

/**
 * Sets the layout size in pixels (Int or Float, truncated); a null side keeps its size.
 */
fun View.setSize(width: Number? = null, height: Number? = null) =
    ViewLayoutUtils.setSize(this, width?.toInt(), height?.toInt())

/**
 * Sets the given sides' padding in pixels (Int or Float, truncated); the others keep theirs.
 */
fun View.setPadding(
    left: Number? = null,
    top: Number? = null,
    right: Number? = null,
    bottom: Number? = null,
) = setPadding(
    left?.toInt() ?: paddingLeft,
    top?.toInt() ?: paddingTop,
    right?.toInt() ?: paddingRight,
    bottom?.toInt() ?: paddingBottom,
)
