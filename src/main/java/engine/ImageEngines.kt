/*
 * Gives the image picker one Glide-backed ImageEngine. create returns the same shared object every
 * time. Each load call starts a Glide request on the context it is given, and pause and resume act
 * on that context's requests.
 */
package engine

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine

/** The image picker's loader (PictureSelector's ImageEngine): pictures and album covers through Glide. */
object ImageEngines {

    fun create(): ImageEngine = GlideImageEngine

    private object GlideImageEngine : ImageEngine {
        override fun loadImage(context: Context, url: String?, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        override fun loadImage(context: Context, imageView: ImageView, url: String?, maxWidth: Int, maxHeight: Int) {
            // override decodes the picture at maxWidth × maxHeight pixels instead of the view's
            // own size.
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
        }

        override fun loadAlbumCover(context: Context, url: String?, imageView: ImageView) {
            // asBitmap decodes a single still frame, so an animated cover shows only one frame.
            Glide.with(context).asBitmap().load(url).centerCrop().into(imageView)
        }

        override fun loadGridImage(context: Context, url: String?, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }

        override fun pauseRequests(context: Context) {
            // Loads started through this context wait until resumeRequests is called for it.
            Glide.with(context).pauseRequests()
        }

        override fun resumeRequests(context: Context) {
            Glide.with(context).resumeRequests()
        }
    }
}
