package app.util

/**
 * The number helpers of NumberUtils.kt under the object name the screens call them by.
 */
object NumberUtils {

    /** 1.50 gives "1.5", 2.0 gives "2". */
    @JvmStatic
    fun formatDouble(d: Double): String = app.util.formatDouble(d)

    /** Half-up to three decimals, rounding the printed value (2.6755 gives 2.676). */
    @JvmStatic
    fun round3(d: Double): Double = app.util.round3(d)

    @JvmStatic
    fun round4(d: Double): Double = app.util.round4(d)

    /** "1.100" gives "1.1", "1.000" gives "1". */
    @JvmStatic
    fun trimZeros(s: String): String = s.trimZeros()

    /** Money text for display, without trailing zeros after the point. */
    @JvmStatic
    fun formatDisplay(s: String): String = s.trimZeros()

    /** An amount as plain text: no exponent and no trailing zeros (1.0E7 gives "10000000"). */
    @JvmStatic
    fun toPlainAmount(amount: Number): String =
        java.math.BigDecimal(amount.toString()).stripTrailingZeros().toPlainString()
}
