package comparison

/** Comparisons of nullable values for the sort orders of the deposit lists. */
object ComparisonUtils {
    /** Null sorts before any value; otherwise the values' natural order. */
    fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int = kotlin.comparisons.compareValues(a, b)
}
