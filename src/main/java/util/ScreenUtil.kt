package util

import app.util.DimensionUtils

/** The screen's size in pixels (see app.util.DimensionUtils). */
object ScreenUtil {
    fun getScreenWidth(): Int = DimensionUtils.getScreenWidth()
}
