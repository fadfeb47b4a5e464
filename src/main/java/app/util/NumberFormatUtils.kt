/*
 * Turns numeric strings into display text by scaling large values to a unit suffix, grouping
 * integer digits with commas and trimming zeros after the dot. formatWithUnit picks its divisors
 * from the country theme in AppGlobals and rounds through BigDecimal. formatDecimal wraps
 * formatWithGrouping to keep a trailing dot, and formatWithGrouping finishes with stripZeros.
 */
package app.util

import app.constants.StringRes
import app.core.AppGlobals
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale

/**
 * Returns the receiver unchanged when it does not parse or is not finite; for example, "12345"
 * under the cn theme becomes 1.2345 with the unit_million text, or 1.23 with scale 2.
 */
fun String.formatWithUnit(
    scale: Int? = null,
    withThousandth: Boolean = true,
    useGrouping: Boolean = false
): String {
    // 1. Convert to Double for unit calculation
    val value = InputValidator.stripNonNumeric(this).toDoubleOrNull() ?: return this
    if (!value.isFinite()) return this

    val country = app.core.AppGlobals.instance.countryTheme

    // Negative values match no threshold and fall to the else branch with an empty unit; thousands
    // are scaled only when withThousandth is set.
    val (amount, unit) = if (country == "cn") {
        when {
            value >= 100_000_000 -> value / 100_000_000 to  app.core.AppGlobals.instance.context.getString(StringRes.unit_billion)
            value >= 10_000 -> value / 10_000 to app.core.AppGlobals.instance.context.getString(StringRes.unit_million)
            value >= 1_000 && withThousandth -> value / 1_000 to app.core.AppGlobals.instance.context.getString(StringRes.unit_thousand)
            else -> value to ""
        }
    } else {
        when {
            value >= 1_000_000_000 -> value / 1_000_000_000 to app.core.AppGlobals.instance.context.getString(StringRes.unit_billion)
            value >= 1_000_000 -> value / 1_000_000 to app.core.AppGlobals.instance.context.getString(StringRes.unit_million)
            value >= 1_000 && withThousandth -> value / 1_000 to app.core.AppGlobals.instance.context.getString(StringRes.unit_thousand)
            else -> value to ""
        }
    }

    // 2. Use BigDecimal for precision calculation with string value
    return try {
        // Building from the Double's string avoids binary expansion digits, so 1.2345 stays 1.2345
        // before rounding.
        val bd = BigDecimal(amount.toString())

        // 3. Round if scale is specified
        val roundedBd = if (scale != null) {
            bd.setScale(scale, RoundingMode.HALF_UP)
        } else {
            bd
        }

        // 4. Strip trailing zeros for clean look
        val cleaned = roundedBd.stripTrailingZeros().toPlainString()

        // 5. Apply Formatter if needed
        val finalNumber = if (useGrouping && scale != null) {
            CurrencyFormatter.formatNumericString(cleaned, scale, false)
        } else {
            cleaned
        }

        "$finalNumber$unit"
    } catch (e: NumberFormatException) {
        e.printStackTrace()
        this
    }
}

/**
 * Blank or null input gives "0.0"; otherwise only commas are dropped, so "1,234.5" becomes
 * "1234.5".
 */
fun removeCommas(s: String?): String {
    return if (s.isNullOrBlank()) "0.0"
    else s.filter { it != ',' }
}

fun isPositive(value: String?): Boolean {
    // Null or empty input gives false without parsing.
    return !(value.isNullOrEmpty()) && value.toDouble() > 0
}

fun String.stripZeros(): String {
    // Only text containing a dot is trimmed, so "100" keeps its zeros while "1.500" becomes "1.5"
    // and "2.000" becomes "2".
    if(this != "0" && this.contains('.')){
        return this.trimEnd('0').trimEnd('.')
    }
    return this
}

fun formatDecimal(s: String?): String {
    if (s.isNullOrBlank()) return s ?: ""
    val trimmed = s.trim()
    // Checked on trimmed text, so "1234. " counts too; formatWithGrouping turns "1234." into
    // "1,234" and the dot is added back as "1,234.".
    val hadTrailingDot = trimmed.endsWith('.')

    val formatted = formatWithGrouping(s)

    // If the input ended with "." (which formatWithGrouping drops), keep the dot.
    return if (hadTrailingDot && !formatted.contains('.')) {
        "$formatted."
    } else {
        formatted
    }
}

fun formatWithGrouping(s: String?): String {
    if (s.isNullOrBlank()) return s ?: ""
    try {
        // Keeps digits and dots only, so signs and commas vanish: "-1,234.50" becomes "1234.50"
        // and finally "1,234.5".
        val cleanS = s.filter { it == '.' || it.isDigit() }
        if (cleanS.isBlank()) return s
        // Without this return a lone dot would come out as "0" after stripZeros.
        if (cleanS == ".") return cleanS

        val hasDecimal = cleanS.contains('.')
        // With several dots the integer part ends at the first one, and later dots stay inside
        // decimalPart.
        val integerPart = if (hasDecimal) cleanS.substringBefore('.') else cleanS
        val decimalPart = if (hasDecimal) cleanS.substringAfter('.') else ""

        // An empty integer part, as in ".5", gives "0.5"; digits beyond Long range throw and the
        // original s is returned.
        val formattedInteger = if (integerPart.isNotEmpty()) {
            // Use NumberFormat for outputs like "123,456"
            NumberFormat.getNumberInstance(Locale.US).format(integerPart.toLong())
        } else {
            "0"
        }

        val formatted = if (hasDecimal) {
            "$formattedInteger.$decimalPart"
        } else {
            formattedInteger
        }.stripZeros()
        return formatted
    } catch (e: NumberFormatException) {
        return s
    }
}
