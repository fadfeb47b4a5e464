// Joins the obfuscated androidx.core.content.ContextCompat to the library: a = checkSelfPermission,
// b = getColor, d = getDrawable.
package k1

import android.content.Context
import android.graphics.drawable.Drawable

object a_2 {
    @JvmStatic fun a(context: Context, permission: String): Int = androidx.core.content.ContextCompat.checkSelfPermission(context, permission)
    @JvmStatic fun b(context: Context, id: Int): Int = androidx.core.content.ContextCompat.getColor(context, id)
    @JvmStatic fun d(context: Context, id: Int): Drawable? = androidx.core.content.ContextCompat.getDrawable(context, id)
}
