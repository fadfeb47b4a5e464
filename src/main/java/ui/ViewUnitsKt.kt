package ui

import android.widget.TextView
import app.chat.DensityUtils

// Design sizes to pixels and text weights for views laid out in code (the deposit bank tiles).

/** This many dp in pixels, as an Int (rounded) or a Float; a positive size under one pixel is one pixel. */
inline fun <reified T : Number> Number.dp(): T {
    val px = DensityUtils.getDensity() * toFloat()
    val clamped = if (px > 0f && px < 1f) 1f else px
    return when (T::class) {
        Int::class -> Math.round(clamped) as T
        Float::class -> clamped as T
        Double::class -> clamped.toDouble() as T
        else -> Math.round(clamped) as T
    }
}

/** Sets the text weight (100-900). */
fun TextView.setFontWeight(weight: Int) = DensityUtils.setFontWeight(this, weight)
