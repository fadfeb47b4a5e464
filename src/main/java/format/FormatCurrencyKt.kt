package format

import app.util.formatCurrency as currencyText

/** The amount with the currency's decimals, the currency sign in front unless [withSymbol] is false. */
fun Any?.formatCurrency(withSymbol: Boolean = true): String = currencyText(withSymbol)
