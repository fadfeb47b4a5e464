package util

import android.util.Log

/**
 * Reports deposit (pixel) events for attribution: the timeline names the orders whose deposit has
 * to be reported, the first deposit of an account apart. Each report carries the order number
 * ("order_no") and the amount ("money"). No attribution SDK is built in, so a report is written
 * to the log under [TAG], where an attribution host picks it up.
 */
object PacketApiService {

    private const val TAG = "PacketApiService"

    /** Event name of an account's first deposit. */
    const val EVENT_FIRST_DEPOSIT = "first_deposit"

    /** Event name of a later deposit. */
    const val EVENT_DEPOSIT = "deposit"

    /** Reports the account's first deposit. */
    fun recordFirstPixel(values: Map<String, String>) = record(EVENT_FIRST_DEPOSIT, values)

    /** Reports a deposit. */
    fun recordPixel(values: Map<String, String>) = record(EVENT_DEPOSIT, values)

    private fun record(event: String, values: Map<String, String>) {
        Log.i(TAG, "$event ${values.entries.joinToString(", ") { "${it.key}=${it.value}" }}")
    }
}
