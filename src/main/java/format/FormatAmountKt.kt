package format

import app.util.CurrencyFormatter

/** The amount with grouping and [decimalDigits] decimals (rounded down), as the deposit forms show limits. */
fun Number.formatAmount(decimalDigits: Int): String = CurrencyFormatter.formatAmount(this, decimalDigits)
