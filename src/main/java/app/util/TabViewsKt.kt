package app.util

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import app.chat.DensityUtils
import kotlin.math.roundToInt

// The login pop-up's tab helpers: a tab tap recorded like every click, and the white line drawn
// between a tab's title and its tags.

/** Records the click (ClickTracker). */
fun View.clickCheck() = ClickTracker.track(this)

/** A white 1dp line as background; [WCrop] narrows the view to the line's width (a vertical rule). */
fun View.setBorder(WCrop: Boolean = false) {
    val line = (DensityUtils.getDensity() * 1f).roundToInt().coerceAtLeast(1)
    background = GradientDrawable().apply { setColor(Color.WHITE) }
    if (WCrop) {
        layoutParams = layoutParams?.apply { width = line }
    }
}
