package app.coroutine

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

// More extension forms of ViewLayoutUtils and ResourceUtils under the names the screens call them:
// sizes and margins in pixels (null keeps a side as it is), colours looked up by resource name.

/** The view's width and height in pixels (or MATCH_PARENT / WRAP_CONTENT). */
fun View.setViewSize(width: Int, height: Int) = ViewLayoutUtils.setSize(this, width, height)

/** The view's size in pixels; null keeps the current one. */
fun View.size(width: Int? = null, height: Int? = null) = ViewLayoutUtils.setSize(this, width, height)

/** Margins in pixels, absolute (left/right) or relative (marginStart/marginEnd); null keeps a side. */
fun View.margin(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null,
    marginStart: Int? = null,
    marginEnd: Int? = null,
) = ViewLayoutUtils.setMargins(this, left, top, right, bottom, marginStart = marginStart, marginEnd = marginEnd)

/** Margins in pixels; start and end are the relative sides; null keeps a side as it is. */
fun View.updateMargin(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null,
    start: Int? = null,
    end: Int? = null,
) = ViewLayoutUtils.setMargins(this, left, top, right, bottom, start = start, end = end)

/** All four margins in pixels: left, top, right, bottom. */
fun View.setAllMargins(left: Int, top: Int, right: Int, bottom: Int) =
    ViewLayoutUtils.setMargins(this, left, top, right, bottom)

/** The colour of the resource of that name, or null when there is none. */
fun Context.getThemeColor(name: String?): Int? = ResourceUtils.getColorResource(this, name)

/** Sets the text colour to the colour resource of that name (a name that does not resolve changes nothing). */
fun TextView.resetColorResource(name: String?) = ResourceUtils.setTextColorRes(this, name)

/** The view's width in pixels. */
fun View.setLayoutWidth(width: Int) = ViewLayoutUtils.setSize(this, width = width)

/** The view's width and height in pixels. */
fun View.setDimen(width: Int, height: Int) = ViewLayoutUtils.setSize(this, width, height)

/** The view's height in pixels. */
fun View.updateHeight(height: Int) = ViewLayoutUtils.setSize(this, height = height)

/** Loads the image at [url] into this view. */
fun ImageView.loadUrl(url: Any?) = ImageLoader.load(imageView = this, url = url)

/** Loads the image at [url] into this view. */
fun ImageView.glide(url: Any?) = ImageLoader.load(imageView = this, url = url)

/** The view's width and height in pixels. */
fun View.setWidthAndHeight(width: Int, height: Int) = ViewLayoutUtils.setSize(this, width, height)

/** The view's layout height in pixels (or MATCH_PARENT / WRAP_CONTENT); -2 before it has layout params. */
var View.layoutHeight: Int
    get() = layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
    set(value) = ViewLayoutUtils.setSize(this, height = value)

/** Paddings in pixels; null keeps a side as it is. */
fun View.padding(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
    ViewLayoutUtils.setPadding(this, left, top, right, bottom)

/** Paddings in pixels; null keeps a side as it is. */
fun View.applyPadding(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
    ViewLayoutUtils.setPadding(this, left, top, right, bottom)

/** Paddings in pixels (left, top, right, bottom); null keeps a side as it is. */
fun View.setPaddings(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
    ViewLayoutUtils.setPadding(this, left, top, right, bottom)

/** The adapter position of the list's last item, or -1 when it has none. */
fun RecyclerView.getLastItemPosition(): Int = (adapter?.itemCount ?: 0) - 1
