package app.promotion

import app.util.CurrencyFormatter

/** An amount the server sends as text, formatted as a number (0 when it is not one). */
fun CurrencyFormatter.formatAmount(amount: String) = formatAmount(amount.toDoubleOrNull() ?: 0.0)
