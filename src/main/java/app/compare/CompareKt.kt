package app.compare

/** Compares two values that may be null; null sorts before any value (as compareValues). */
fun <T : Comparable<T>> compareNullable(a: T?, b: T?): Int = compareValues(a, b)
