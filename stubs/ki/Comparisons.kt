// Joins the obfuscated Kotlin comparison helper to the library: d_2.f(a, b) = compareValues(a, b) for Longs.
package ki

object d_2 {
    @JvmStatic fun f(a: Long, b: Long): Int = compareValues(a, b)
}
