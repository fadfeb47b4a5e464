package logging

import android.util.Log

/**
 * App log lines under one tag ("App"), or under a tag chosen with [tag]; [log] also takes a tag
 * as its first argument.
 */
object Logger {

    private const val DEFAULT_TAG = "App"

    /** A logger that writes under [tag]. */
    class Tagged(private val tag: String) {
        fun debug(message: String) { Log.d(tag, message) }
        fun info(message: String) { Log.i(tag, message) }
        fun error(message: String) { Log.e(tag, message) }
        fun log(message: String) { Log.d(tag, message) }
    }

    @JvmStatic
    fun tag(tag: String): Tagged = Tagged(tag)

    @JvmStatic
    fun log(message: String) { Log.d(DEFAULT_TAG, message) }

    @JvmStatic
    fun log(tag: String, message: String) { Log.d(tag, message) }

    @JvmStatic
    fun info(message: String) { Log.i(DEFAULT_TAG, message) }

    @JvmStatic
    fun error(message: String) { Log.e(DEFAULT_TAG, message) }

    @JvmStatic
    fun logError(message: String) = error(message)

    @JvmStatic
    fun e(message: String) = error(message)
}
