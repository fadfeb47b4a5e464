package util

import app.util.CurrencyFormatter

/** A numeric string grouped by thousands with the currency's decimals ("-" for null or blank). */
fun formatThousands(raw: String?): String = CurrencyFormatter.formatNumericString(raw)
