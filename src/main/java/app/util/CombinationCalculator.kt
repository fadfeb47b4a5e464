package app.util

/** Counts of combinations for the bet totals. */
object CombinationCalculator {

    /** C(n, k): the number of ways to choose k of n items; 0 when k is negative or above n. */
    fun count(n: Int, k: Int): Int {
        if (k < 0 || k > n) return 0
        val r = minOf(k, n - k)
        var result = 1L
        for (i in 1..r) {
            result = result * (n - r + i) / i
        }
        return result.toInt()
    }
}
