package extension

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import app.coroutine.ViewLayoutUtils
import app.coroutine.getDrawableResource as drawableByName
import app.coroutine.loadImage as loadUrl

// The view helpers as the screens import them from this package: sizes and margins in pixels
// (null keeps a side as it is), drawables looked up by resource name, images loaded by URL.

/** The view's size in pixels (or MATCH_PARENT / WRAP_CONTENT); null keeps the current one. */
fun View.setSize(width: Int? = null, height: Int? = null) = ViewLayoutUtils.setSize(this, width, height)

/** The view's width in pixels; the height stays as it is. */
fun View.setViewWidth(width: Int) = ViewLayoutUtils.setSize(this, width = width)

/** The view's margins in pixels (start and end: the relative sides); null keeps the current one. */
fun View.setMargins(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null,
    start: Int? = null,
    end: Int? = null,
) = ViewLayoutUtils.setMargins(this, left, top, right, bottom, start = start, end = end)

/** The space beside the view in pixels, as its left and right margins; null keeps a side. */
fun View.setSpacing(left: Int? = null, right: Int? = null) = ViewLayoutUtils.setMargins(this, left, null, right, null)

/** The drawable of that resource name, or null when the build has none of that name. */
fun Context.getDrawableResource(resName: String): Drawable? = drawableByName(resName)

/** Loads [url] into this view, with [placeholder] and [error] images while loading and on failure. */
fun ImageView.loadImage(url: Any?, @DrawableRes placeholder: Int = 0, @DrawableRes error: Int = 0) =
    loadUrl(url, placeholder, error)
