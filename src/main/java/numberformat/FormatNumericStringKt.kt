package numberformat

import app.util.formatNumericString as formatAmountString

/** The number grouped by thousands with [decimalDigits] decimals (the app's formatNumericString). */
fun Any?.formatNumericString(decimalDigits: Int): String = formatAmountString(decimalDigits)
