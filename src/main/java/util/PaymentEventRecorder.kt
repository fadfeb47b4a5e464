package util

import android.util.Log

/**
 * Reports a submitted deposit for attribution. No attribution SDK is built in (as with
 * [PacketApiService]), so the report is written to the log under [TAG], where an attribution host
 * picks it up.
 */
object PaymentEventRecorder {

    private const val TAG = "PaymentEventRecorder"

    /** A deposit order was submitted. */
    fun record() {
        Log.i(TAG, "deposit_submitted")
    }
}
