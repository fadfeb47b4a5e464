// Joins the obfuscated androidx.core.view classes to the library. d3_2 = WindowInsetsControllerCompat
// (d = setAppearanceLightStatusBars), i1_2 = the ViewGroup children sequence of core-ktx, l0_2 =
// OneShotPreDrawListener (a = add). The readable names in this package (StatusBarController,
// StatusBarHelper, SystemBarController, WindowInsetsHelper, WindowInsetsControllerCompat,
// ViewLayoutUtil) hand on to the same library members.
package v1

import android.view.View
import android.view.Window
import androidx.core.view.OneShotPreDrawListener

class d3_2(window: Window, view: View) {
    private val controller = androidx.core.view.WindowInsetsControllerCompat(window, view)

    fun d(light: Boolean) {
        controller.isAppearanceLightStatusBars = light
    }
}

typealias WindowInsetsControllerCompat = d3_2

// i1_2 (core-ktx's ViewGroup children) is in i1_2.java.

object l0_2 {
    @JvmStatic fun a(view: View, runnable: Runnable): OneShotPreDrawListener = OneShotPreDrawListener.add(view, runnable)
}

/** WindowInsetsControllerCompat's light-status-bar switch under the names callers use. */
class StatusBarController(window: Window, view: View) {
    private val controller = androidx.core.view.WindowInsetsControllerCompat(window, view)

    /** True: dark status bar icons on a light bar. */
    var isLightStatusBar: Boolean
        get() = controller.isAppearanceLightStatusBars
        @JvmName("updateLightStatusBar") set(value) { controller.isAppearanceLightStatusBars = value }

    fun setLightStatusBar(light: Boolean) { controller.isAppearanceLightStatusBars = light }

    fun setDarkStatusText(dark: Boolean) { controller.isAppearanceLightStatusBars = dark }
}

class StatusBarHelper(window: Window, view: View) {
    private val controller = androidx.core.view.WindowInsetsControllerCompat(window, view)

    var isLight: Boolean
        get() = controller.isAppearanceLightStatusBars
        set(value) { controller.isAppearanceLightStatusBars = value }
}

class SystemBarController(window: Window, view: View) {
    private val controller = androidx.core.view.WindowInsetsControllerCompat(window, view)

    fun setLightStatusBars(light: Boolean) { controller.isAppearanceLightStatusBars = light }
}

typealias WindowInsetsHelper = androidx.core.view.WindowInsetsControllerCompat

/** OneShotPreDrawListener: runs the action once, just before the view is next drawn. */
object ViewLayoutUtil {
    @JvmStatic fun schedule(view: View, action: Runnable): OneShotPreDrawListener = OneShotPreDrawListener.add(view, action)
    @JvmStatic fun runAfterLayout(view: View, action: Runnable): OneShotPreDrawListener = OneShotPreDrawListener.add(view, action)
}
