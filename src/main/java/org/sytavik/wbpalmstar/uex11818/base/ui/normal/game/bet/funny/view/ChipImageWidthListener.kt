/*
 * Sizes a chip ImageView once, on its first global layout. With the funny skin the width is
 * DisplayUtils.getDensity() times 17. Otherwise it is the owning layout's getWindowWidth() times
 * CHIP_WIDTH_RATIO, so a width of 1080 gives 100.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.view

import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import display.DisplayUtils
import math.MathUtils

class ChipImageWidthListener(
    private val view: ImageView,
    private val chipLayout: PlayItemChipRelativeLayout
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val params = view.layoutParams as RelativeLayout.LayoutParams
        val width = if (chipLayout.useFunnySkin) {
            // Pixel values between 0 and 1 are raised to 1
            val f = DisplayUtils.getDensity() * 17
            MathUtils.toPixelInt(if (f > 0f && f < 1f) 1f else f)
        } else {
            (chipLayout.getWindowWidth() * PlayItemChipRelativeLayout.CHIP_WIDTH_RATIO).toInt()
        }
        params.width = width
        view.layoutParams = params
        // The listener removes itself so the width is fixed after one run, because assigning
        // layoutParams requests another layout.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
