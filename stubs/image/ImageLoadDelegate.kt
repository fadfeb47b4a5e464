// Stands in for uCrop's UCropImageEngine (ug.m_2, stubs/ug/UCrop.kt) under the name the crypto
// deposit's crop loader (PhCryptoPayImageLoader) implements: load is m_2.a, loadBitmap m_2.b, and
// BitmapCallback m_2.a_2.
package image

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView

interface ImageLoadDelegate : ug.m_2 {
    fun load(context: Context?, url: String?, imageView: ImageView?)

    fun loadBitmap(context: Context?, uri: Uri?, width: Int, height: Int, callback: BitmapCallback?)

    override fun a(context: Context?, url: String?, imageView: ImageView?) = load(context, url, imageView)

    override fun b(context: Context?, uri: Uri?, maxWidth: Int, maxHeight: Int, callback: ug.m_2.a_2?) =
        loadBitmap(context, uri, maxWidth, maxHeight, callback?.let { BitmapCallback(it::a) })

    fun interface BitmapCallback {
        fun onBitmapLoaded(bitmap: Bitmap?)
    }
}
