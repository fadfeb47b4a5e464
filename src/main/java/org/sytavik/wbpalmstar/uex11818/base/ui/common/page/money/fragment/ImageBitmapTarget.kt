/*
 * Glide target that passes a loaded bitmap to an optional callback, and passes null on failure so
 * the caller still gets an answer.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import image.ImageLoadDelegate

internal class ImageBitmapTarget(
    private val callback: ImageLoadDelegate.BitmapCallback?,
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        callback?.onBitmapLoaded(resource)
    }

    /**
     * Nothing is held after onResourceReady, so there is nothing to release when the load is
     * cleared.
     */
    override fun onLoadCleared(placeholder: Drawable?) = Unit

    override fun onLoadFailed(errorDrawable: Drawable?) {
        callback?.onBitmapLoaded(null)
    }
}
