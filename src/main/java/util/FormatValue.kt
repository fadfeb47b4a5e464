package util

import java.math.RoundingMode

/** The amount text in the app's currency format, rounded up or (with [roundUp] false) down. */
fun String.formatValue(roundUp: Boolean = true): String =
    amountFormat(if (roundUp) RoundingMode.UP else RoundingMode.DOWN)
