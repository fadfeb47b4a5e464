// Joins the obfuscated androidx.core.graphics.ColorUtils to the library: k = setAlphaComponent.
package m1

object d_2 {
    @JvmStatic fun k(color: Int, alpha: Int): Int = androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha)
}
