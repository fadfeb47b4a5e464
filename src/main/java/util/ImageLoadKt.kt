package util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Loads [url] into this view; [onLoaded] gets the drawable once it is ready, before it is shown
 * (so the caller can set the scale for it). A failed load leaves the view as it is.
 */
fun ImageView.loadImage(url: String?, onLoaded: ((Drawable) -> Unit)? = null) {
    var request = Glide.with(this).load(url)
    if (onLoaded != null) {
        request = request.listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean) = false

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                onLoaded(resource)
                return false
            }
        })
    }
    request.into(this)
}
