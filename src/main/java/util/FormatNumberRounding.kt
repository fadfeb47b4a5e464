package util

import app.util.CurrencyFormatter
import java.math.RoundingMode

/** An amount with thousands separators and the currency's decimals, cut to them with [roundingMode]. */
fun Double.formatNumber(roundingMode: RoundingMode): String = CurrencyFormatter.formatAmount(this, roundingMode = roundingMode)

/** [value] as [formatNumericString] writes it, called with the value as its argument. */
fun formatNumericString(value: Any?): String = value.formatNumericString()
