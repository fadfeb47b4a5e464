package app.util

import app.core.AppGlobals

/** The app's resources read without a screen at hand (the application's context). */
object ResourceHelper {
    fun getString(resId: Int): String = AppGlobals.context.getString(resId)
}
