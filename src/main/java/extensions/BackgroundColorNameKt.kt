package extensions

import android.view.View
import androidx.core.content.ContextCompat

/** Sets the colour resource named [colorName] as the background colour; a name with no colour changes nothing. */
fun View.set背景色(colorName: String) {
    val id = resources.getIdentifier(colorName, "color", context.packageName)
    if (id != 0) setBackgroundColor(ContextCompat.getColor(context, id))
}
