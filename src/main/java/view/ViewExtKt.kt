package view

import android.view.View
import android.widget.ImageView
import app.coroutine.ImageLoader
import app.coroutine.ViewLayoutUtils

// Sizes and margins in pixels, and images by URL, as the rebate success dialog sets them. A null
// size or side keeps its current value.

/** Width and height in pixels. */
fun View.setSize(width: Int? = null, height: Int? = null) = ViewLayoutUtils.setSize(this, width, height)

/** Margins in pixels: left, top, right, bottom. */
fun View.setMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
    ViewLayoutUtils.setMargins(this, left, top, right, bottom)

/** Loads the image at [url] into this view. */
fun ImageView.loadImage(url: Any?) = ImageLoader.load(imageView = this, url = url)
