package app.ui.theme

import android.content.Context

/**
 * The theme values of ThemeValues.kt under the getter names the list adapters call.
 */
object ScaleConfig {
    fun getSpacingL(): Int = spacingL

    fun getSpacingM(): Int = spacingM

    fun getSpacingXs(): Int = spacingXs

    /** The largest width of a text in a row, in design dp. */
    fun getLayoutLimit(): Int = maxWidth

    fun getTextScaleXl(): Float = textScaleXl

    fun getLargeWidthA(): Int = largeWidth

    fun getScaledTextSize(): Int = scaledTextSize

    fun getNoneFlag(): Int = noneFlag

    fun getPrimaryTextColor(context: Context): Int = app.ui.theme.getPrimaryTextColor(context)

    fun getSecondaryTextColor(context: Context): Int = app.ui.theme.getSecondaryTextColor(context)

    /** The line between rows. */
    fun getBorderColor(context: Context): Int = getDividerColor(context)
}
