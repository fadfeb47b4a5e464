package app.util

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import java.math.BigDecimal
import java.math.RoundingMode

// Extension forms of CurrencyFormatter as the screens call them. The receiver is a number or a
// numeric string; null, blank or non-numeric values count as 0. Amounts are grouped by thousands
// with the currency's decimals (none when decimals are left out) and carry no currency sign
// unless asked for.

private fun Any?.toAmount(): BigDecimal = when (this) {
    is BigDecimal -> this
    is Number -> BigDecimal(toString())
    is String -> trim().replace(",", "").toBigDecimalOrNull() ?: BigDecimal.ZERO
    else -> BigDecimal.ZERO
}

private fun format(value: Any?, withDecimals: Boolean, withSign: Boolean, keepTrailingZeros: Boolean = true, roundingMode: RoundingMode = RoundingMode.FLOOR): String {
    val text = CurrencyFormatter.formatNumber(
        value.toAmount(),
        decimalDigits = if (withDecimals) AppConfigManager.currencyDecimals else 0,
        shouldKeepTrailingZeros = keepTrailingZeros,
        roundingMode = roundingMode,
    )
    return if (withSign) "${AppConfigManager.currencySign} $text" else text
}

/**
 * The amount grouped by thousands. [areDecimalsIncluded] / [withDecimals] / [showDecimal] false
 * drop the decimals; [isPrefix] / [withCurrency] / [showSymbol] true put the currency sign in
 * front; [withSeparator] false leaves the thousands ungrouped.
 */
fun Any?.formatAmount(
    areDecimalsIncluded: Boolean = true,
    withDecimals: Boolean = true,
    isPrefix: Boolean = false,
    withCurrency: Boolean = false,
    showDecimal: Boolean = true,
    showSymbol: Boolean = false,
    withSeparator: Boolean = true,
): String = format(this, areDecimalsIncluded && withDecimals && showDecimal, isPrefix || withCurrency || showSymbol)
    .let { if (withSeparator) it else it.replace(",", "") }

/** The amount grouped by thousands with [decimalDigits] decimals, no currency sign. */
fun Any?.formatAmount(decimalDigits: Int): String =
    CurrencyFormatter.formatNumber(toAmount(), decimalDigits = decimalDigits, shouldKeepTrailingZeros = true)

/**
 * A numeric string grouped by thousands with [decimalDigits] decimals ("-" for null or blank,
 * non-numeric text as it is). [areDecimalsIncluded] false gives no decimals; [keepTrailingZeros]
 * false drops zeros at the end of the decimals.
 */
fun Any?.formatNumericString(
    decimalDigits: Int = AppConfigManager.currencyDecimals,
    areDecimalsIncluded: Boolean = true,
    keepTrailingZeros: Boolean = true,
): String = CurrencyFormatter.formatNumericString(
    this?.toString(),
    decimalDigits = if (areDecimalsIncluded) decimalDigits else 0,
    shouldKeepTrailingZeros = keepTrailingZeros,
)

/**
 * The amount with the currency's decimals, the currency sign in front unless [withSymbol] is false;
 * the decimals cut by [roundingMode] (down towards minus infinity unless told).
 */
fun Any?.formatCurrency(withSymbol: Boolean = true, roundingMode: RoundingMode = RoundingMode.FLOOR): String =
    format(this, true, withSymbol, roundingMode = roundingMode)

/** The same as [formatCurrency]. */
fun Any?.currency(withSymbol: Boolean = true): String = format(this, true, withSymbol)

/** The amount grouped by thousands, the currency sign in front when [withCurrency] is true. */
fun Any?.formatNumberWithCommas(withCurrency: Boolean = true): String = format(this, true, withCurrency)

/** The amount with the currency's decimals; [withSeparator] false leaves out the thousands commas. */
fun Any?.fixedMoney(withSeparator: Boolean = true): String {
    val text = format(this, true, false)
    return if (withSeparator) text else text.replace(",", "")
}

/** The text without thousands commas; null or blank gives "0.0" (as removeCommas(s)). */
fun String?.removeCommas(): String = if (isNullOrBlank()) "0.0" else filter { it != ',' }

/**
 * A numeric string grouped by thousands with [decimalDigits] decimals; [isRound] rounds half up,
 * otherwise the extra digits are cut off.
 */
fun String.reformatMoney(
    decimalDigits: Int = AppConfigManager.currencyDecimals,
    isRound: Boolean = true,
): String = CurrencyFormatter.formatNumericString(
    this,
    decimalDigits = decimalDigits,
    roundingMode = if (isRound) java.math.RoundingMode.HALF_UP else java.math.RoundingMode.DOWN,
)
