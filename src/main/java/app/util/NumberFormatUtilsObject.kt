package app.util

/**
 * The number texts of amount fields, by the names the screens call (the functions themselves are
 * in NumberFormatUtils.kt).
 */
object NumberFormatUtils {

    /** [text] without its grouping commas; blank gives "0.0". */
    @JvmStatic
    fun removeCommas(text: String?): String = app.util.removeCommas(text)

    /** A grouped amount ("1,234.5") as a plain number text ("1234.5"). */
    @JvmStatic
    fun toPlainNumber(text: String?): String = app.util.removeCommas(text)

    @JvmStatic
    fun normalizeNumber(text: String?): String = app.util.removeCommas(text)

    @JvmStatic
    fun formatWithGrouping(text: String?): String = app.util.formatWithGrouping(text)

    @JvmStatic
    fun formatDecimal(text: String?): String = app.util.formatDecimal(text)

    @JvmStatic
    fun isPositive(text: String?): Boolean = app.util.isPositive(text)

    /**
     * [text] shortened with a unit (thousand, million, billion) and rounded to [scale] places.
     * With [showAllDigits] thousands are written out in full; with [addDecimal] the shortened
     * number keeps its grouping and [scale] decimal places.
     */
    @JvmStatic
    fun formatWithUnit(text: String, scale: Int?, showAllDigits: Boolean, addDecimal: Boolean): String =
        text.formatWithUnit(scale, withThousandth = !showAllDigits, useGrouping = addDecimal)
}
