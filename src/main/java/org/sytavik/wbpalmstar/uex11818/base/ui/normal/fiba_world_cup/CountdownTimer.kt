/*
 * Counts down to a target time in one-minute ticks and shows the days, hours and minutes left in
 * the activity's binding. When the time is up, either through onFinish or a tick with under a
 * minute left, it tells the activity to cancel the count and switch its time state.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup

import android.os.CountDownTimer
import android.view.View

import app.chat.DensityUtils

import app.coroutine.setMargins

import kotlin.math.roundToInt

//total和interval的时间单位都是毫秒
class CountdownTimer(millisInFuture: Long, private val activity: FifaWorldCupActivity) : CountDownTimer(millisInFuture,
    1000 * 60) {
    /**
     * Called by CountDownTimer when the full time has run out.
     */
    override fun onFinish() {
        activity.cancelTimerCount()

        activity.setTimeThings(true, false)
    }

    /**
     * @param millisUntilFinished 末尾时间 - 当前时间
     */
    override fun onTick(millisUntilFinished: Long) {
        //总毫秒
        val totalTime: Long = millisUntilFinished
         //天数
        val days = totalTime / (1000 * 60 * 60 * 24)
         //小时
        val hours = (totalTime / (1000 * 60 * 60)) % 24
         //分
        val minutes = (totalTime / (1000 * 60)) % 60

        // A tick with less than one minute left shows as all zeros, so it ends the count early, as
        // onFinish does.
        if (days == 0L && hours == 0L && minutes == 0L) {
            activity.cancelTimerCount()

            activity.setTimeThings(true, false)
            return
        }
        // Example: 90,061,000 ms gives days 1, hours 25 % 24 = 1, minutes 1501 % 60 = 1, shown as
        // "01", "01", "01".
        activity.mBinding.secondTitle.text = String.format("%02d", days)
        activity.mBinding.thirdTitle.text = String.format("%02d", hours)
        activity.mBinding.fourthTitle.text = String.format("%02d", minutes)
        activity.mBinding.groupCountingDown.visibility = View.VISIBLE
        // Converts 60 dp to pixels, raising any value between 0 and 1 to 1 before rounding.
        activity.mBinding.ivFifaWorldCupTitle.setMargins(top = (60 * DensityUtils.density()).let { if (it > 0F && it < 1F) 1F else it }.roundToInt())
        activity.setTimeThings(false, false)
    }
}
