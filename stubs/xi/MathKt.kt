// MathUtils is the readable name some files use for kotlin.math's roundToInt.
package xi

import kotlin.math.roundToInt

object MathUtils {
    @JvmStatic fun roundToInt(value: Float): Int = value.roundToInt()
    @JvmStatic fun roundToInt(value: Double): Int = value.roundToInt()
}
