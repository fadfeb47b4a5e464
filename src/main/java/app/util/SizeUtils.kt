package app.util

import app.chat.DensityUtils

/** dp to pixels at the screen's density. */
object SizeUtils {
    fun dpToPx(dp: Int): Int = DensityUtils.dpToPx(dp)
}
