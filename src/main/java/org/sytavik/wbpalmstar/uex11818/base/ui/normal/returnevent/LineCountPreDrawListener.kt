/*
 * Moves the progress bar's margins once the content text has been laid out, so the bar sits closer
 * to the text when the text wraps. It handles a single pre-draw pass: it unregisters itself, reads
 * the TextView's line count, and sets 20dp side margins plus a 6dp bottom margin for wrapped text
 * or 10dp for one line. All values are converted from dp to pixels first.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.returnevent

import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.chat.DensityUtils
import app.coroutine.setMargins
import math.MathUtils

class LineCountPreDrawListener(private val activity: ReturnEventActivity) :
    ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Unregistering first makes the check run only once, instead of reapplying margins before
        // every frame.
        activity.binding.tvContent.viewTreeObserver.removeOnPreDrawListener(this)
        
        // 获取TextView的行数
        val lineCount = activity.binding.tvContent.lineCount
        
        // 获取约束布局
        val constraintLayout = activity.binding.tvContent.parent as ConstraintLayout
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        
        // 根据行数调整进度条的边距
        if (lineCount > 1) {
            // 多行时，底部边距为6dp
            activity.binding.progressDeposit.setMargins(
                left = dpToPx(20),
                right = dpToPx(20),
                bottom = dpToPx(6)
            )
        } else {
            // 单行时，底部边距为10dp
            activity.binding.progressDeposit.setMargins(
                left = dpToPx(20),
                right = dpToPx(20),
                bottom = dpToPx(10)
            )
        }
        // Returning true lets the current frame draw.
        return true
    }

    // dp转px，结果大于0且小于1时按1处理
    private fun dpToPx(dp: Int): Int {
        // For example, 1dp at density 0.75 gives 0.75px, which is raised to 1px. A 0dp input stays
        // 0.
        val px = dp * DensityUtils.getDensity()
        return MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px)
    }
}
