/*
 * Loads images with Glide for ImageLoadDelegate, doing nothing when the context is not alive or is
 * null.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import image.ImageLoadDelegate
import util.ContextUtils

internal class PhCryptoPayImageLoader : ImageLoadDelegate {

    override fun load(context: Context?, url: String?, imageView: ImageView?) {
        if (!ContextUtils.isAlive(context)) return
        // A missing ImageView also skips the load, because Glide needs a target view.
        if (context == null || imageView == null) return

        Glide.with(context)
            .load(url)
            .into(imageView)
    }

    override fun loadBitmap(
        context: Context?,
        uri: Uri?,
        width: Int,
        height: Int,
        callback: ImageLoadDelegate.BitmapCallback?,
    ) {
        // The liveness check comes first so Glide is never started for a finished context; the
        // callback gets nothing in that case.
        if (!ContextUtils.isAlive(context)) return
        context ?: return

        Glide.with(context)
            .asBitmap()
            .load(uri)
            .override(width, height)
            .into(ImageBitmapTarget(callback))
    }
}
