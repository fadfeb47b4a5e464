package dimen

import app.chat.DensityUtils

/** This many dp in pixels, as an Int (rounded) or a Float; a positive size under one pixel is one pixel. */
inline fun <reified T : Number> Number.dp(): T {
    val px = DensityUtils.getDensity() * toFloat()
    val clamped = if (px > 0f && px < 1f) 1f else px
    return when (T::class) {
        Float::class -> clamped as T
        Double::class -> clamped.toDouble() as T
        else -> Math.round(clamped) as T
    }
}
