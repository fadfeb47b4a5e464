package util

import app.util.CurrencyFormatter
import java.math.RoundingMode

// Amounts as the deposit forms write them (the crypto amount input's fee, rebate and rate lines).

/** The amount in the app's currency format, rounded by [rounding]; none reads 0. */
fun Number?.formatAsAmount(rounding: RoundingMode = RoundingMode.FLOOR): String =
    CurrencyFormatter.formatAmount(this ?: 0, roundingMode = rounding)

/** The number with its needless trailing zeros dropped, e.g. 56.50 -> "56.5". */
fun Double.formatDouble(): String = app.util.formatDouble(this)
