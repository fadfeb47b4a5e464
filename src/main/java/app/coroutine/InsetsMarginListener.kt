/*
 * Sets a view's top and bottom margins from window insets each time insets are dispatched to it;
 * applyEdgeToEdge installs it on the activity's content view. The top margin is either zero or the
 * system-bar top inset. The bottom margin follows the keyboard inset while the keyboard is
 * visible; otherwise it is zero or the system-bar bottom inset.
 */
package app.coroutine

import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.OnApplyWindowInsetsListener

@Suppress("DEPRECATION")
class InsetsMarginListener(
    val zeroTopMargin: Boolean,
    val keepBottomMargin: Boolean
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val statusBars = insets.getInsets(WindowInsetsCompat.Type.ime())
        val navigationBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        //Set top margin according to requirements
        val layoutPrams = v.layoutParams as ViewGroup.MarginLayoutParams
        if (zeroTopMargin) {
            layoutPrams.topMargin = 0
        } else {
            layoutPrams.topMargin = navigationBars.top
        }
        if (insets.isVisible(WindowInsetsCompat.Type.ime())) {
            layoutPrams.bottomMargin = statusBars.bottom
        } else {
            if (keepBottomMargin) {
                layoutPrams.bottomMargin = 0
            } else {
                layoutPrams.bottomMargin = navigationBars.bottom
            }
        }
        // Reassigning layoutParams requests a new layout, so the changed margins take effect.
        v.layoutParams = layoutPrams
        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }
}
