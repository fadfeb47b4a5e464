// Joins the obfuscated androidx.core.text.HtmlCompat to the library: a = fromHtml(source, flags).
package t1

import android.text.Spanned

object b_2 {
    @JvmStatic fun a(source: String, flags: Int): Spanned = androidx.core.text.HtmlCompat.fromHtml(source, flags)
}
