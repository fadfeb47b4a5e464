package extensions

import android.widget.ImageView
import app.coroutine.ImageLoader

/** Loads [url] into this view, showing [placeholder] until it is there. */
fun ImageView.loadImage(url: Any?, placeholder: Int = 0) = ImageLoader.load(imageView = this, url = url, placeholder = placeholder)
