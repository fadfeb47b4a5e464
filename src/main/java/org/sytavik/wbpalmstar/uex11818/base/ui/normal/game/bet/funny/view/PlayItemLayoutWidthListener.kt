/*
 * Sets a play-item RelativeLayout's width once, on its first global layout. With the funny skin
 * the width is DisplayUtils.getDensity() times 32. Otherwise it is window width times
 * PLAY_ITEM_LAYOUT_WIDTH_RATIO, so 1080 gives 144.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.view

import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import display.DisplayUtils
import math.MathUtils

class PlayItemLayoutWidthListener(
    private val layout: RelativeLayout,
    private val chipLayout: PlayItemChipRelativeLayout
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val params = layout.layoutParams as RelativeLayout.LayoutParams
        val width = when {
            chipLayout.useFunnySkin -> {
                // Pixel values between 0 and 1 are raised to 1
                val f = DisplayUtils.getDensity() * 32
                // A product of 0 or below passes through unchanged; only values strictly between 0
                // and 1 become 1.
                MathUtils.toPixelInt(if (f > 0f && f < 1f) 1f else f)
            }
            else -> (chipLayout.getWindowWidth() * PlayItemChipRelativeLayout.PLAY_ITEM_LAYOUT_WIDTH_RATIO).toInt()
        }
        params.width = width
        layout.layoutParams = params
        layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
