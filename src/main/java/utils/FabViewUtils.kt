package utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.View
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** A Glide transformation that turns the image by [degrees] (clockwise) about its centre. */
class RotateTransformation(private val degrees: Float) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        if (degrees % 360f == 0f) return toTransform
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, matrix, true)
    }

    // Glide caches transformed images by this key, so each angle gets its own entry.
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("utils.RotateTransformation:$degrees".toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean = other is RotateTransformation && other.degrees == degrees

    override fun hashCode(): Int = "utils.RotateTransformation".hashCode() * 31 + degrees.hashCode()
}

/** Ignores further clicks on the view for [millis] ms (it is disabled, then enabled again). */
fun View.preventRepeatClick(millis: Int) {
    if (millis <= 0) return
    isEnabled = false
    postDelayed({ isEnabled = true }, millis.toLong())
}

/** The status bar's height in pixels from the system dimension, 0 when there is none. */
fun Context.statusBarHeight(): Int {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}
