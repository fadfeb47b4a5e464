package app.coroutine

import android.view.View
import android.view.ViewGroup
import v1.d2_2
import v1.i0_2

/**
 * Rewrites the view's margins on every insets dispatch. The view's layoutParams must be
 * MarginLayoutParams or the cast throws. The insets are passed on unconsumed.
 */
@Suppress("DEPRECATION")
class InsetsMarginListener(
    val zeroTopMargin: Boolean,
    val keepBottomMargin: Boolean
) : i0_2 {
    override fun a(
        v: View,
        insets: d2_2
    ): d2_2 {
        val statusBars = insets.f(d2_2.m_2.a())
        val navigationBars = insets.f(d2_2.m_2.d())
        //Set top margin according to requirements
        val layoutPrams = v.layoutParams as ViewGroup.MarginLayoutParams
        if (zeroTopMargin) {
            layoutPrams.topMargin = 0
        } else {
            layoutPrams.topMargin = navigationBars.top
        }
        if (insets.q(d2_2.m_2.a())) {
            layoutPrams.bottomMargin = statusBars.bottom
        } else {
            if (keepBottomMargin) {
                layoutPrams.bottomMargin = 0
            } else {
                layoutPrams.bottomMargin = navigationBars.bottom
            }
        }
        // Reassigning layoutParams requests a layout so the new margins take effect.
        v.layoutParams = layoutPrams
        return insets
    }
}
