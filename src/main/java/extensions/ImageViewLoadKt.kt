package extensions

import android.widget.ImageView
import app.coroutine.ImageLoader

/** Loads the image at [imageUrl] (an online resource address) into this view. */
fun ImageView.load(imageUrl: Any?) = ImageLoader.load(imageView = this, url = imageUrl)

/** Loads the image at [imageUrl] into this view, as the mission dialogs name it (see [load]). */
fun ImageView.loadImage(imageUrl: Any?) = load(imageUrl)
