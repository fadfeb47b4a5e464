// Readable names for androidx.core.view members: StatusBarController, StatusBarHelper,
// SystemBarController and WindowInsetsHelper hand on to WindowInsetsControllerCompat's
// light-status-bar switch, ViewLayoutUtil to OneShotPreDrawListener.add.
package v1

import android.view.View
import android.view.Window
import androidx.core.view.OneShotPreDrawListener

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
