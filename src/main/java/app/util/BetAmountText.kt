package app.util

/** An amount as a screen shows it, without its thousands grouping: "1,000.50" gives "1000.50". */
fun formatNumeric(shown: String): String = shown.replace(",", "").trim()

/** The amount grouped by thousands, without decimals: 12345.6 gives "12,345". */
fun Any?.formattedAmountNoDecimal(): String = formatAmount(0)
