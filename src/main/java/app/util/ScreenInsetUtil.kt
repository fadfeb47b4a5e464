package app.util

import android.content.Context

/** The system bars' sizes of the screen. */
object ScreenInsetUtil {

    /** The navigation bar's height in pixels, 0 without one. */
    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int = context.getNavigationBarHeight()
}
