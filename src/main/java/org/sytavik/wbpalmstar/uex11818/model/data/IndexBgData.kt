package org.sytavik.wbpalmstar.uex11818.model.data

import android.graphics.drawable.GradientDrawable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A themed background: border colour and width, the gradient's colours and direction, and the
 * colour of the text on it.
 */
@JsonClass(generateAdapter = true)
data class IndexBgData(
    @Json(name = "border_color")
    val borderColor: String?,
    @Json(name = "border_width")
    val borderWidth: Double?,
    @Json(name = "solid_color_gradient")
    val solidColorGradient: List<String>?,
    // The gradient's direction: an Orientation name (e.g. "LEFT_RIGHT") or an angle in degrees,
    // a multiple of 45, as a drawable's gradient angle is given.
    @Json(name = "solid_color_gradient_direction")
    val solidColorGradientAngleDirection: String?,
    @Json(name = "text_color")
    val textColor: String?
) {
    /**
     * The gradient's orientation, from solidColorGradientAngleDirection unless the JSON gives
     * one; top to bottom when the direction is absent or not understood.
     */
    var gradientAngle: GradientDrawable.Orientation = orientationOf(solidColorGradientAngleDirection)

    companion object {
        private fun orientationOf(direction: String?): GradientDrawable.Orientation {
            val text = direction?.trim().orEmpty()
            GradientDrawable.Orientation.entries.firstOrNull { it.name.equals(text, ignoreCase = true) }
                ?.let { return it }
            return when (text.toIntOrNull()?.let { ((it % 360) + 360) % 360 }) {
                0 -> GradientDrawable.Orientation.LEFT_RIGHT
                45 -> GradientDrawable.Orientation.BL_TR
                90 -> GradientDrawable.Orientation.BOTTOM_TOP
                135 -> GradientDrawable.Orientation.BR_TL
                180 -> GradientDrawable.Orientation.RIGHT_LEFT
                225 -> GradientDrawable.Orientation.TR_BL
                315 -> GradientDrawable.Orientation.TL_BR
                else -> GradientDrawable.Orientation.TOP_BOTTOM
            }
        }
    }
}
