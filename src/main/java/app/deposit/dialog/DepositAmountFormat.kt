package app.deposit.dialog

import app.util.CurrencyFormatter

// How the bet-token dialog writes its amounts, in the app's currency format.

/** The deposit a prize requires, e.g. "1000" -> "1,000.00"; text that is not a number stays as is. */
fun String.formatRequireAmount(): String = CurrencyFormatter.formatNumericString(this)

/** The bet per spin; none reads "-". */
fun Double?.formatBetAmount(): String = this?.let { CurrencyFormatter.formatAmount(it) } ?: "-"
