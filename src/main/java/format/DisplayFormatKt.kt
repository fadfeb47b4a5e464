package format

import app.util.CurrencyFormatter
import java.math.RoundingMode

/** A numeric text as an amount grouped by thousands, the trailing zeros of its decimals dropped unless [trimZeros] is false ("0" for text that is not a number). */
fun String?.asDisplayCurrency(trimZeros: Boolean = true): String =
    CurrencyFormatter.formatNumber(this?.trim()?.replace(",", "")?.toBigDecimalOrNull(), shouldKeepTrailingZeros = !trimZeros)

/** A percentage with two decimals ([withDecimals]) or none, the trailing zeros dropped when [trimZeros]. */
fun Float.asDisplayPercentage(withDecimals: Boolean = true, trimZeros: Boolean = false): String =
    CurrencyFormatter.formatNumber(this, if (withDecimals) 2 else 0, !trimZeros, RoundingMode.FLOOR)
