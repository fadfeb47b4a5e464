package format

import app.util.CurrencyFormatter

/** The amount with grouping and the currency's decimals (the agent tables' cells). */
fun Number.formatAmount(): String = CurrencyFormatter.formatAmount(this)

/** The amount with [decimalDigits] decimals, trailing zeros kept or dropped. */
fun Number.formatAmount(decimalDigits: Int, keepTrailingZeros: Boolean): String =
    CurrencyFormatter.formatAmount(this, decimalDigits, keepTrailingZeros)
