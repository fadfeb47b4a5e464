package app.coroutine

import android.view.View

/** A list item's width and height in pixels; a null one keeps its value. */
fun View.horizontalSpacing(width: Int? = null, height: Int? = null) = ViewLayoutUtils.setSize(this, width, height)

/** The start margin (and top) in pixels. */
fun View.margin(starts: Int, top: Int? = null) = ViewLayoutUtils.setMargins(this, top = top, marginStart = starts)

/** Loads [url] into this view; [onError] runs when it fails. */
fun android.widget.ImageView.load(url: Any?, onError: () -> Unit) =
    com.bumptech.glide.Glide.with(this).load(url).listener(object : com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable> {
        override fun onLoadFailed(e: com.bumptech.glide.load.engine.GlideException?, model: Any?, target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>, isFirstResource: Boolean): Boolean {
            onError(); return false
        }
        override fun onResourceReady(resource: android.graphics.drawable.Drawable, model: Any, target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>?, dataSource: com.bumptech.glide.load.DataSource, isFirstResource: Boolean) = false
    }).into(this)
