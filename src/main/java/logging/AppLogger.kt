package logging

import android.util.Log

/** The app's log, under one tag. */
class AppLogger {
    companion object {
        private const val TAG = "AppLogger"

        fun error(message: String) {
            Log.e(TAG, message)
        }

        fun info(message: String) {
            Log.i(TAG, message)
        }

        fun log(message: String) {
            Log.d(TAG, message)
        }
    }
}
