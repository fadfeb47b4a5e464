// Joins the obfuscated com.bumptech.glide.request.RequestOptions to Glide 4: h_2 is a
// RequestOptions with g0 = placeholder(int), i = error(int), f = diskCacheStrategy, j = fitCenter,
// g = dontAnimate (the last two read from their place among Glide's option names), and y0 =
// bitmapTransform.
package n7

import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

open class h_2 : RequestOptions() {
    fun g0(resourceId: Int): h_2 = placeholder(resourceId) as h_2
    fun i(resourceId: Int): h_2 = error(resourceId) as h_2
    fun f(strategy: DiskCacheStrategy): h_2 = diskCacheStrategy(strategy) as h_2
    fun j(): h_2 = fitCenter() as h_2
    fun g(): h_2 = dontAnimate() as h_2

    companion object {
        @JvmStatic fun y0(transformation: Transformation<Bitmap>): h_2 = h_2().transform(transformation) as h_2
    }
}
