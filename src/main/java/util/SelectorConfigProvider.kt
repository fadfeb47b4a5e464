package util

import android.content.Context
import app.util.PhotoUtil

/** The picture picker's settings for a context. */
object SelectorConfigProvider {
    /** The picker's language code for the app's locale in [context] (as PhotoUtil picks it). */
    fun forContext(context: Context): Int = PhotoUtil.getLocaleCode(context)
}
