package metrics

import app.chat.DensityUtils

/** The screen density that dp sizes are scaled by (DensityUtils' value). */
object DensityUtil {
    fun getDensity(): Float = DensityUtils.getDensity()
}
