package app.util

import android.util.Log

/**
 * Reports a completed registration for attribution: the new user's id, the URL that registered
 * it ("domain") and the screen it came from ("from"). No attribution SDK is built in, so the
 * report is written to the log under [TAG], as the deposit reports of util.PacketApiService are.
 */
object MegaClickListener {

    private const val TAG = "MegaClickListener"

    /** Event name of a registration. */
    const val EVENT_REGISTER = "complete_registration"

    fun logRegisterEvent(values: Map<String, Any>) {
        Log.i(TAG, "$EVENT_REGISTER ${values.entries.joinToString(", ") { "${it.key}=${it.value}" }}")
    }
}
