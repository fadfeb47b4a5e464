/*
 * Gives a TextView a background that depends on selection. When unselected, it shows a light
 * rounded rectangle with a thin grey border; when selected, it shows a rectangle filled with the
 * theme colour.
 */
package app.bet.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import app.chat.DensityUtils
import app.coroutine.ResourceUtils
import app.drawable.StateListBuilder
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix

class StateBackgroundSetter(private val view: TextView) {

    operator fun invoke() {
        view.background = StateListBuilder().apply {
            // The negative attribute matches when the view is not selected.
            addState(
                intArrayOf(-android.R.attr.state_selected),
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    // Corners are 6 dp, for example 18 px at density 3.
                    cornerRadius = DensityUtils.getDensity() * 6
                    // Stroke widths between 0 and 1 pixel are kept at one pixel
                    setStroke(
                        (DensityUtils.getDensity() * 0.6).let { if (it > 0.0 && it < 1.0) 1.0 else it }.roundToInt(),
                        Color.parseColor("#E6E8EB")
                    )
                    // The stroke is 0.6 dp: at density 3 that is 1.8, rounded to 2 px; at density
                    // 1 it is 0.6, which is raised to 1 px.
                    setColor(Color.parseColor("#FAFCFF"))
                }
            )
            addState(
                intArrayOf(android.R.attr.state_selected),
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 6 * DensityUtils.getDensity()
                    // The colour is looked up by name with the skin suffix added; if that lookup
                    // returns null, a fixed blue is used.
                    setColor(
                        ResourceUtils.getColorResource(
                            view.context,
                            "obsanor_theme_color".addSkinColorSuffix()
                        ) ?: Color.parseColor("#528DED")
                    )
                }
            )
        }
    }
}
