package ext

import android.view.View
import android.widget.ImageView
import app.coroutine.ImageLoader
import app.coroutine.ViewLayoutUtils

// Sizes and margins in pixels, and images by URL, as the deposit hint and banner dialogs set them.
// A null side keeps its current margin.

/** Loads the image at [url] into this view. */
fun ImageView.loadUrl(url: Any?) = ImageLoader.load(imageView = this, url = url)

/** Width and height in pixels. */
fun View.setDimen(width: Int, height: Int) = ViewLayoutUtils.setSize(this, width, height)

/** Height in pixels; the width stays. */
fun View.updateHeight(height: Int) = ViewLayoutUtils.setSize(this, height = height)

/** Margins in pixels: left, top, right, bottom. */
fun View.setMargin(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
    ViewLayoutUtils.setMargins(this, left, top, right, bottom)
