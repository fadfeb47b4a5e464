package theme

import android.graphics.Color
import app.core.AppGlobals
import app.coroutine.ResourceUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle

/**
 * Colours of the casino lobby's category chips: the selected chip takes the skin colour, the
 * others a neutral grey. The "ph" theme reads them from its skin resources, except in DAY where
 * the backgrounds are fixed.
 */
object ThemeColors {

    private val GREY = Color.parseColor("#666666")
    private val SKIN = Color.parseColor("#3A81E5")

    private fun isPh() = AppGlobals.instance.countryTheme == "ph"

    /** The named colour of the skin resources, or [fallback] when the build has none of that name. */
    private fun color(name: String, fallback: Int): Int =
        ResourceUtils.getColorResource(AppGlobals.instance.context, name) ?: fallback

    /** Text of a chip that is not selected (the game-type tabs). */
    fun normalTextColor(): Int =
        if (isPh()) color(addAppearanceSuffix("ph_secondary_text"), GREY) else color("secondary_text", GREY)

    /** Text of a chip that is not selected (the good-road chips); same as [normalTextColor]. */
    fun unselectedTextColor(): Int = normalTextColor()

    /** Text of the selected chip: the skin colour. */
    fun selectedTextColor(): Int =
        if (isPh()) color(addSkinColorSuffix(addAppearanceSuffix("ph_skin_color")), SKIN) else color("important_text", SKIN)

    fun unselectedBackgroundColor(): Int =
        if (isPh() && AppGlobals.instance.appearanceStyle != AppearanceStyle.DAY) {
            color(addSkinColorSuffix(addAppearanceSuffix("ph_blue_tab_bg")), Color.DKGRAY)
        } else {
            Color.parseColor("#F2F2F2")
        }

    fun selectedBackgroundColor(): Int =
        if (isPh() && AppGlobals.instance.appearanceStyle != AppearanceStyle.DAY) {
            color(addSkinColorSuffix(addAppearanceSuffix("ph_blue_tab_bg")), Color.DKGRAY)
        } else {
            Color.WHITE
        }

    /** Frame of the selected chip: the skin colour, as its text. */
    fun selectedStrokeColor(): Int = selectedTextColor()
}
