package util

import app.util.formatAmount

/** The amount grouped by thousands with the currency's decimals, without the currency sign. */
fun Double.formatMoney(): String = formatAmount()
