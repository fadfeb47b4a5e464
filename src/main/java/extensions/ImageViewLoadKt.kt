package extensions

import android.widget.ImageView
import app.coroutine.ImageLoader

/** Loads the image at [imageUrl] (an online resource address) into this view. */
fun ImageView.load(imageUrl: Any?) = ImageLoader.load(imageView = this, url = imageUrl)
