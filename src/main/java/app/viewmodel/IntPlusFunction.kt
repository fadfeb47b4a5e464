/*
 * Adds two Ints; results beyond Int range wrap around silently.
 */
package app.viewmodel

/** Int+Int */
object IntPlusFunction : (Int, Int) -> Int {
    override fun invoke(a: Int, b: Int) = a + b
}
