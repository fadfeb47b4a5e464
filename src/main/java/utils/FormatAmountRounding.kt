package utils

import app.util.CurrencyFormatter
import java.math.RoundingMode

/** The amount grouped by thousands, rounded with [roundingMode] (the maker records' win total rounds down). */
fun Double.formatAmount(roundingMode: RoundingMode): String =
    CurrencyFormatter.formatAmount(this, roundingMode = roundingMode)
