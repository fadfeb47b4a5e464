package app.util

/** A rate as the server sends it ("50.00") without trailing zeros ("50"); non-numeric text stays as it is. */
fun formatRate(rate: String): String =
    rate.trim().toBigDecimalOrNull()?.stripTrailingZeros()?.toPlainString() ?: rate
