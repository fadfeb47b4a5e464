/*
 * Converts between dp and pixels using a context's display density, falling back to the system
 * density when no context is given. It also derives a design height from the system screen width.
 */
package app.util

import android.content.Context
import android.content.res.Resources

object DimensionUtils {
    fun dpToPixels(
        dp: Float,
        context: Context?,
    ): Float = dp * getDensity(context)

    @JvmStatic
    fun dpToPixelsInt(
        context: Context,
        dp: Float,
    ): Int = dpToPixels(dp, context).toInt()

    fun pixelsToDp(
        px: Float,
        context: Context?,
    ): Float = px / getDensity(context)

    fun getDensity(context: Context?): Float =
        if (context != null) {
            context.resources.displayMetrics.density
        } else {
            Resources.getSystem().displayMetrics.density
        }

    /**
     * Width is scaled by 260/390 with integer division; for example, a screen 1080 pixels wide
     * gives 1080*260/390 = 720.
     */
    fun getDesignHeight(): Int = getScreenWidth() * 260 / 390

    /** The side menu drawer's width, as getDesignHeight (the agent hub's drawer). */
    fun getHeight(): Int = getDesignHeight()

    @get:JvmName("designHeightValue")
    val designHeight: Int get() = getDesignHeight()

    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels
}
