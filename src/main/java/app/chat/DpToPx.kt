package app.chat

import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * dp to pixels of the asked number type with the display density; as a whole number, a positive
 * size under 1 px becomes 1 px so it never vanishes.
 */
inline fun <reified T : Number> Number.dpToPx(): T {
    val px = toFloat() * DensityUtils.density
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
