package views

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.coroutine.ImageLoader
import app.coroutine.setTextColorRes

// Images by URL, paddings in pixels and colours by name, as the popup notices' rows
// (notice.ui.NoticeListAdapter) set them. A null side keeps its padding.

/** Loads the image at [url] into this view. */
fun ImageView.loadImage(url: Any?) = ImageLoader.load(imageView = this, url = url)

/** The start and/or end padding in pixels. */
fun View.setPadding(start: Int? = null, end: Int? = null) =
    setPaddingRelative(start ?: paddingStart, paddingTop, end ?: paddingEnd, paddingBottom)

/** The text colour of the app's colour resource [resName]; an unknown name leaves it as it is. */
fun TextView.setTextColor(resName: String) = setTextColorRes(resName)
