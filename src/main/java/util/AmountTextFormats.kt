package util

import app.util.CurrencyFormatter
import java.math.RoundingMode

// Amounts as the deposit forms write them (the crypto amount input's fee, rebate and rate lines).

/** The amount in the app's currency format, rounded by [rounding]; none reads 0. */
fun Number?.formatAsAmount(rounding: RoundingMode = RoundingMode.FLOOR): String =
    CurrencyFormatter.formatAmount(this ?: 0, roundingMode = rounding)

/** The number with its needless trailing zeros dropped, e.g. 56.50 -> "56.5". */
fun Double.formatDouble(): String = app.util.formatDouble(this)

/** The amount (a number or its text, commas allowed) in the app's currency format, rounded by [roundingMode]. */
fun Any?.amountFormat(roundingMode: RoundingMode = RoundingMode.FLOOR): String {
    val value = (this as? Number)?.toDouble() ?: this?.toString()?.replace(",", "")?.toDoubleOrNull() ?: 0.0
    return CurrencyFormatter.formatAmount(value, roundingMode = roundingMode)
}
