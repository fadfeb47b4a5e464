// Joins the obfuscated kotlin.math facade (MathKt) to the library: c_2.h = roundToInt(Float);
// MathUtils is the readable name some files use for the same member.
package xi

import kotlin.math.roundToInt

object c_2 {
    @JvmStatic fun h(value: Float): Int = value.roundToInt()
}

object MathUtils {
    @JvmStatic fun roundToInt(value: Float): Int = value.roundToInt()
    @JvmStatic fun roundToInt(value: Double): Int = value.roundToInt()
}
