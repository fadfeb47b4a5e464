package ext

import android.app.Activity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Calls [onHeight] with the soft keyboard's height in pixels above the navigation bar each time
 * the window's insets change (0 once the keyboard is hidden).
 */
fun Activity.observeKeyboardHeight(onHeight: (Int) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
        val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val navigationBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        onHeight((ime - navigationBar).coerceAtLeast(0))
        ViewCompat.onApplyWindowInsets(view, insets)
    }
}
