package transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.nio.ByteBuffer
import java.security.MessageDigest

/** A Glide transformation that rounds an image's corners by [radius] pixels (the news thumbnails). */
class RoundedCornerTransform(private val radius: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, radius)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID)
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array())
    }

    override fun equals(other: Any?) = other is RoundedCornerTransform && other.radius == radius

    override fun hashCode() = ID_STRING.hashCode() * 31 + radius

    private companion object {
        const val ID_STRING = "transform.RoundedCornerTransform"
        val ID = ID_STRING.toByteArray(Charsets.UTF_8)
    }
}
