package app.util

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager

/**
 * An amount (a number, or a number written as text) with thousands separators and
 * [decimalDigits] decimals, the currency's by default. Null is 0; text that is no number stays
 * as it is, and blank text is "-".
 */
fun Any?.formatNumber(decimalDigits: Int = AppConfigManager.currencyDecimals): String = when (this) {
    is String -> CurrencyFormatter.formatNumericString(this, decimalDigits)
    is Number -> CurrencyFormatter.formatNumber(this, decimalDigits)
    else -> CurrencyFormatter.formatNumber(null, decimalDigits)
}
