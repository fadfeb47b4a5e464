package app.util

/** The amount grouped by thousands with [decimalDigits] decimals, without the currency sign. */
fun Any?.formatAmount(decimalDigits: Int): String =
    CurrencyFormatter.formatNumber(
        when (this) {
            is Number -> this
            is String -> trim().replace(",", "").toBigDecimalOrNull()
            else -> null
        },
        decimalDigits,
    )
