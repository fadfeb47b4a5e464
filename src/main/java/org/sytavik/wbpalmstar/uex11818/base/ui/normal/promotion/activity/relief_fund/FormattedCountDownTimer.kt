/*
 * Runs a once-per-second countdown that splits the remaining time into zero-padded hours, minutes
 * and seconds on the binding. When it finishes, it cancels and clears the activity's
 * fallbackTimer.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.relief_fund

import android.os.CountDownTimer
import app.binding.DranoDorBinding

class FormattedCountDownTimer(
    private val binding: DranoDorBinding,
    private val activity: DranoDorActivity,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1_000) {
    override fun onTick(millisUntilFinished: Long) {
        // Remaining time is truncated to whole seconds. For example, 3,725,900 ms gives 3725,
        // which becomes h=1, m=2, s=5 and shows 01:02:05. Hours are not capped at 24.
        var remainingTime = millisUntilFinished / 1_000

        val h = if (remainingTime >= 3600) {
            val value = remainingTime / 3600
            remainingTime -= (value * 3600)
            value
        } else 0L
        val m = if (remainingTime >= 60) {
            val value = remainingTime / 60
            remainingTime -= (value * 60)
            value
        } else 0L
        val s = remainingTime

        binding.tvHour.text = String.format("%02d", h)
        binding.tvMinute.text = String.format("%02d", m)
        binding.tvSecond.text = String.format("%02d", s)
    }

    override fun onFinish() {
        activity.fallbackTimer?.cancel()
        activity.fallbackTimer = null
    }
}
