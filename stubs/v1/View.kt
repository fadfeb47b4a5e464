// Joins the obfuscated androidx.core.view classes to the library. b1_2 = ViewCompat (A =
// getLayoutDirection, E0 = setOnApplyWindowInsetsListener), d2_2 = WindowInsetsCompat (f =
// getInsets, q = isVisible; d2_2.m_2 = its Type: a = ime, d = systemBars), i0_2 =
// OnApplyWindowInsetsListener (a = onApplyWindowInsets), d3_2 = WindowInsetsControllerCompat (d =
// setAppearanceLightStatusBars), h1_2/i1_2 = the ViewGroup children sequence of core-ktx, l0_2 =
// OneShotPreDrawListener (a = add), p1_2 = WindowCompat (b = setDecorFitsSystemWindows), t_2 =
// GravityCompat (b = getAbsoluteGravity). The readable names in this package (StatusBarController,
// StatusBarHelper, SystemBarController, WindowInsetsHelper, WindowInsetsControllerCompat,
// ViewLayoutUtil) hand on to the same library members.
package v1

import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.graphics.Insets
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object b1_2 {
    @JvmStatic fun A(view: View): Int = ViewCompat.getLayoutDirection(view)

    @JvmStatic fun E0(view: View, listener: i0_2?) = ViewCompat.setOnApplyWindowInsetsListener(
        view,
        listener?.let { l -> androidx.core.view.OnApplyWindowInsetsListener { v, insets -> l.a(v, d2_2(insets)).insets } }
    )
}

class d2_2(val insets: WindowInsetsCompat) {
    fun f(typeMask: Int): Insets = insets.getInsets(typeMask)

    fun q(typeMask: Int): Boolean = insets.isVisible(typeMask)

    object m_2 {
        @JvmStatic fun a(): Int = WindowInsetsCompat.Type.ime()
        @JvmStatic fun d(): Int = WindowInsetsCompat.Type.systemBars()
    }
}

fun interface i0_2 {
    fun a(v: View, insets: d2_2): d2_2
}

class d3_2(window: Window, view: View) {
    private val controller = androidx.core.view.WindowInsetsControllerCompat(window, view)

    fun d(light: Boolean) {
        controller.isAppearanceLightStatusBars = light
    }
}

typealias WindowInsetsControllerCompat = d3_2

// h1_2 and i1_2 (core-ktx's ViewGroup children) are in ViewGroupKt.java.

object l0_2 {
    @JvmStatic fun a(view: View, runnable: Runnable): OneShotPreDrawListener = OneShotPreDrawListener.add(view, runnable)
}

object p1_2 {
    @JvmStatic fun b(window: Window, decorFitsSystemWindows: Boolean) =
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows)
}

object t_2 {
    @JvmStatic fun b(gravity: Int, layoutDirection: Int): Int = androidx.core.view.GravityCompat.getAbsoluteGravity(gravity, layoutDirection)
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
