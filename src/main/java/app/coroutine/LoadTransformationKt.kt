package app.coroutine

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.load.Transformation

/** Loads [url] into this view with [transformation] applied to the bitmap (rounded corners, ...). */
fun ImageView.load(url: Any?, transformation: Transformation<Bitmap>) =
    ImageLoader.load(imageView = this, url = url, transform = transformation)
