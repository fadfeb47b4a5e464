package math

import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Rounding to the nearest whole number (halves away from zero, as kotlin.math does), used by the
 * dp-to-px helpers after they lift a size between 0 and 1 to one pixel. The several names for the
 * same rounding are the ones the callers use.
 */
object MathUtils {

    @JvmStatic fun roundToInt(value: Float): Int = value.roundToInt()
    @JvmStatic fun roundToInt(value: Double): Int = value.roundToInt()
    @JvmStatic fun roundToLong(value: Float): Long = value.roundToLong()
    @JvmStatic fun roundToLong(value: Double): Long = value.roundToLong()

    @JvmStatic fun toPixelInt(value: Float): Int = value.roundToInt()
    @JvmStatic fun floatToInt(value: Float): Int = value.roundToInt()
    @JvmStatic fun floatToLong(value: Float): Long = value.roundToLong()
    @JvmStatic fun roundFloatToInt(value: Float): Int = value.roundToInt()
    @JvmStatic fun roundFloatToLong(value: Float): Long = value.roundToLong()
    @JvmStatic fun roundDoubleToInt(value: Double): Int = value.roundToInt()
    @JvmStatic fun roundDoubleToLong(value: Double): Long = value.roundToLong()
}
