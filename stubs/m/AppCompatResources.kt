// Joins the obfuscated androidx.appcompat.content.res.AppCompatResources to the library: b = getDrawable.
package m

import android.content.Context
import android.graphics.drawable.Drawable

object a_2 {
    @JvmStatic fun b(context: Context, id: Int): Drawable? = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, id)
}
