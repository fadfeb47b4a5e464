package format

import app.util.CurrencyFormatter

/** A numeric text grouped by thousands with the currency's decimals ("-" for null or blank, other text as it is). */
fun String?.formatNumericString(): String = CurrencyFormatter.formatNumericString(this)
