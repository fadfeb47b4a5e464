/*
 * Limits use to ten minutes of accumulated time in each one-hour window, kept in private shared
 * preferences as a running total and a window start time. Call hasTimeLeft first, because it rolls
 * an expired window over, then report elapsed time through recordUsage.
 */
package app.stage.labels

import android.content.Context
import android.content.SharedPreferences

class LiveTrialTimer(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("LiveTrialPrefs", Context.MODE_PRIVATE)

    companion object {
        private const val KEY_ACCUMULATED_TIME = "accumulated_time"
        private const val KEY_WINDOW_START_TIME = "window_start_time"

        // 600000 ms of allowed use per window.
        private const val MAX_ALLOWED_TIME_MS = 10 * 60 * 1000L
        private const val ONE_HOUR_MS = 60 * 60 * 1000L
    }

    fun hasTimeLeft(): Boolean {
        resetWindowIfExpired()
        val accumulated = prefs.getLong(KEY_ACCUMULATED_TIME, 0L)
        return accumulated < MAX_ALLOWED_TIME_MS
    }

    /**
     * Adds to the stored total without checking the window, and the result goes negative past the
     * cap; for example 9 min plus 2 min returns -60000.
     */
    fun recordUsage(durationMs: Long): Long {
        val newTotal = prefs.getLong(KEY_ACCUMULATED_TIME, 0L) + durationMs

        prefs.edit().putLong(KEY_ACCUMULATED_TIME, newTotal).apply()

        val remaining = MAX_ALLOWED_TIME_MS - newTotal

        return remaining
    }

    fun resetWindowIfExpired() {
        val startTime = prefs.getLong(KEY_WINDOW_START_TIME, 0L)
        val now = System.currentTimeMillis()

        // 如果 1小时已过，重置
        if (startTime == 0L || (now - startTime >= ONE_HOUR_MS)) {
            prefs.edit()
                .putLong(KEY_WINDOW_START_TIME, now)
                .putLong(KEY_ACCUMULATED_TIME, 0L)
                .apply()
        }
    }
}
