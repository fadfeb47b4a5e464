package util

import app.util.formatAmount

/** The amount grouped by thousands with the currency's decimals, without the currency sign. */
fun Double.formatMoney(): String = formatAmount()

/** The amount grouped by thousands with [decimalDigits] decimals, trailing zeros kept or not. */
fun Double.formatAmount(decimalDigits: Int, shouldKeepTrailingZeros: Boolean): String =
    app.util.CurrencyFormatter.formatNumber(this, decimalDigits, shouldKeepTrailingZeros)
