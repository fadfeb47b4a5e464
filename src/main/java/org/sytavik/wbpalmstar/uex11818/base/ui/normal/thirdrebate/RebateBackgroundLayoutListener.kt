/*
 * One-shot global-layout callback that sets the margins of the bottom rebate background image
 * after layout: 16dp left and right and -4dp bottom, each converted to pixels with the screen
 * density and rounded.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.thirdrebate

import android.view.ViewTreeObserver
import app.chat.DensityUtils
import app.coroutine.setMargins
import app.binding.ThirdRebateBinding
import xi.MathUtils

class RebateBackgroundLayoutListener(val binding: ThirdRebateBinding) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregistering first means the margins are set only on the first layout pass that reaches
        // this listener.
        binding.ivRebateInfoBottomBackground.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // dp values in pixels; positive values below one pixel are raised to 1px
        val leftPx = DensityUtils.getDensity() * 16
        val left = MathUtils.roundToInt(if (leftPx > 0f && leftPx < 1f) 1f else leftPx)
        val rightPx = 16 * DensityUtils.getDensity()
        val right = MathUtils.roundToInt(if (rightPx > 0f && rightPx < 1f) 1f else rightPx)
        // The 1px floor only lifts positive values, so the negative bottom margin passes through
        // as is; at density 2 it is -8.
        val bottomPx = -4 * DensityUtils.getDensity()
        val bottom = MathUtils.roundToInt(if (bottomPx > 0f && bottomPx < 1f) 1f else bottomPx)
        binding.ivRebateInfoBottomBackground.setMargins(left = left, right = right, bottom = bottom)
    }
}
