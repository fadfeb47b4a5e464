package app.coroutine

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.load.Transformation

/** Loads [imageSource] (a URL or a drawable) into this view through [transform] (see ImageLoader.load). */
fun ImageView.loadImage(imageSource: Any?, transform: Transformation<Bitmap>) =
    ImageLoader.load(imageView = this, url = imageSource, transform = transform)
