package app.util

/** An amount with the currency's decimals; [useGrouping] false leaves the thousands ungrouped. */
fun Any?.formatPrice(useGrouping: Boolean = true): String = formatAmount(withSeparator = useGrouping)

/** Points as a whole number; [useGrouping] false leaves the thousands ungrouped. */
fun Any?.formatPoints(useGrouping: Boolean = true): String =
    formatAmount(areDecimalsIncluded = false, withSeparator = useGrouping)
