package display

import android.content.res.Resources

/** Pixels per dp of the display, e.g. 3.0 on a 480 dpi screen. */
fun screenDensity(): Float = Resources.getSystem().displayMetrics.density

val screenDensity: Float
    get() = screenDensity()
