// Logger and LogUtil are the readable names the code uses for Timber's logging calls.
package n10

import timber.log.Timber

object Logger {
    @JvmStatic fun error(t: Throwable) = Timber.e(t)
}

object LogUtil {
    @JvmStatic fun d(message: String) = Timber.d(message)
    @JvmStatic fun i(message: String) = Timber.i(message)
}
