/*
 * Counts down in one-second steps and writes the remaining time as two-digit minutes and seconds
 * into the activity's binding on each tick. When it finishes, it switches the rebate info to
 * CONTRACT and expands the rebate list.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.thirdrebate

import android.os.CountDownTimer
import java.util.concurrent.TimeUnit

class RebateCountDownTimer(
    start: Long,
    val activity: ThirdRebateActivity
) : CountDownTimer(start, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
        // Seconds are what remains after whole minutes, so 125000 ms gives 2 minutes and 5
        // seconds, shown as 02 and 05.
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
        activity.getBindingOf().tvMinutes.text = "%02d".format(minutes)
        activity.getBindingOf().tvSeconds.text = "%02d".format(seconds)
    }

    override fun onFinish() {
        activity.setRebateInfoUi(ThirdRebateActivity.RebateInfoUI.CONTRACT)
        activity.expandRebateList()
    }
}
