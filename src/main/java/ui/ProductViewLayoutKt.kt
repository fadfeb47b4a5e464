package ui

import android.view.View
import android.widget.ImageView
import app.coroutine.ImageLoader
import app.coroutine.ViewLayoutUtils

// Sizes, margins and paddings in pixels, and the picture at an address, for views laid out in
// code (the points mall's product sheets). A null size or margin keeps the current one.

fun ImageView.loadImage(url: Any?) = ImageLoader.load(imageView = this, url = url)

fun View.setSize(width: Int? = null, height: Int? = null) = ViewLayoutUtils.setSize(this, width, height)

fun View.setHeight(height: Int) = ViewLayoutUtils.setSize(this, null, height)

fun View.setMargin(
    startMargin: Int? = null,
    topMargin: Int? = null,
    endMargin: Int? = null,
    bottomMargin: Int? = null,
) = ViewLayoutUtils.setMargins(this, top = topMargin, bottom = bottomMargin, start = startMargin, end = endMargin)

fun View.setPaddings(start: Int, top: Int, end: Int, bottom: Int) = setPaddingRelative(start, top, end, bottom)
