package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

// The deposit forms' receipt picking: the compressor's report and the cropper's image loading.

/** Hands each compressed picture's path to the picker (the source with a null path when it failed). */
class ImageCompressListener(private val callback: ff.d_2?) : o10.i_2 {
    override fun onStart() {}

    override fun a(source: String?, compressFile: File?) {
        callback?.a(source, compressFile?.absolutePath)
    }

    override fun b(source: String?, e: Throwable?) {
        callback?.a(source, null)
    }
}

/** The cropper's image loading (UCrop's image engine) through Glide. */
class ImageLoader : ug.m_2 {
    override fun a(context: Context?, url: String?, imageView: ImageView?) {
        if (context != null && imageView != null) Glide.with(context).load(url).into(imageView)
    }

    override fun b(context: Context?, uri: Uri?, maxWidth: Int, maxHeight: Int, callback: ug.m_2.a_2?) {
        context ?: return
        Glide.with(context).asBitmap().load(uri).override(maxWidth, maxHeight)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    callback?.a(resource)
                }

                override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {
                    callback?.a(null)
                }
            })
    }
}
