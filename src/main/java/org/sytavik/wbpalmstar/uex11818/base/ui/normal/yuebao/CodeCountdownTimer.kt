/*
 * Runs a 30-second countdown on the Yuebao binding's countdown view, with one tick per second.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.yuebao

import android.os.CountDownTimer
import databinding.YuebaoBinding
import app.constants.DrawableRes

/**
 * @Description 30秒倒计时
 * */
class CodeCountdownTimer(private val binding: YuebaoBinding) : CountDownTimer(30 * 1000, 1000) {

    /**
     * Integer division drops the fraction, so 29,400 ms left shows "29s".
     */
    override fun onTick(millisUntilFinished: Long) {
        // 更新UI显示
        binding.countdownView.text = "${millisUntilFinished / 1000}s"
    }

    /**
     * Makes the view clickable again, with the enabled background and blank text.
     */
    override fun onFinish() {
        // 解锁UI
        binding.countdownView.run {
            isClickable = true
            setBackgroundResource(DrawableRes.buttonEnabled)
            text = ""
        }
    }
}
