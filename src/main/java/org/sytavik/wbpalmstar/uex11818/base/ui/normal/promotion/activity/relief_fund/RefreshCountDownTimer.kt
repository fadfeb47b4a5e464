/*
 * Counts down 30 seconds, showing each tick in tvCountDown. It then hides the countdown, shows the
 * refresh icon, and cancels and clears the activity's countDownTimer.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.relief_fund

import android.os.CountDownTimer
import android.view.View
import app.binding.DranoDorBinding

class RefreshCountDownTimer(
    private val binding: DranoDorBinding,
    private val activity: DranoDorActivity
) : CountDownTimer(30_000, 1_000) {
    override fun onTick(millisUntilFinished: Long) {
        // Adding 1 rounds up the display, so 29,500 ms shows 30s rather than 29s.
        binding.tvCountDown.text = "${millisUntilFinished / 1_000 + 1}s"
    }

    override fun onFinish() {
        binding.ivRefresh.visibility = View.VISIBLE
        binding.tvCountDown.visibility = View.GONE

        activity.countDownTimer?.cancel()
        activity.countDownTimer = null
    }
}
