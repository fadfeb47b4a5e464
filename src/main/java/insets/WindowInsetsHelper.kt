package insets

import android.view.View
import android.view.Window
import androidx.core.view.WindowInsetsControllerCompat

/** The system bars' look for [window] (WindowInsetsControllerCompat): dark icons on a light status bar. */
class WindowInsetsHelper(window: Window, view: View) {
    private val controller = WindowInsetsControllerCompat(window, view)

    fun setLightStatusBars(light: Boolean) {
        controller.isAppearanceLightStatusBars = light
    }
}
