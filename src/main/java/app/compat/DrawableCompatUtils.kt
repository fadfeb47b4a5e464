package app.compat

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** A drawable resource as the context's theme gives it (ContextCompat), null when there is none. */
object DrawableCompatUtils {
    fun getDrawable(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)
}
