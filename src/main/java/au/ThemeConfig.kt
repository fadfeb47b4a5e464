package au

import app.core.AppGlobals
import app.coroutine.ResourceUtils
import display.screenDensity
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle

/**
 * Spacing and colours of the casino lobby page. Colours come from the skin resources of the
 * current appearance (name plus the DAY/NIGHT suffix) and fall back to a fixed day or night value
 * when the build has no colour of that name. Spacing is in pixels at the screen density.
 */
object ThemeConfig {

    private fun px(dp: Int): Int = (dp * screenDensity()).roundToInt()

    private fun isNight() = AppGlobals.appearanceStyle == AppearanceStyle.NIGHT

    private fun color(name: String, day: String, night: String): Int =
        ResourceUtils.getColorResource(AppGlobals.context, addAppearanceSuffix(name))
            ?: android.graphics.Color.parseColor(if (isNight()) night else day)

    /** Space above the first row of tables. */
    fun getTopInset(): Int = px(10)

    /** Padding under the page so the last row clears the home page's bottom menu. */
    fun getBottomInset(): Int = px(56)

    /** Margin between the banner and the tabs under it. */
    fun getSideMargin(): Int = px(10)

    fun getBackgroundColor(): Int = color("casino_lobby_bg", "#F5F5F5", "#141414")

    /** Background of the game-type tab strip. */
    fun getCardColor(): Int = color("casino_lobby_card", "#FFFFFF", "#262626")

    /** The short lines between the game-type tabs. */
    fun getDividerColor(): Int = color("casino_lobby_divider", "#D9D9D9", "#4D4D4D")

    /** Text of the empty-state messages. */
    fun getTextColor(): Int = color("casino_lobby_text", "#666666", "#A6A6A6")
}
