/*
 * Retries OkHttp interceptor calls that fail with IOException. isTransientIoError classifies
 * errors by message, and executeWithRetry loops up to maxAttempts; for transient errors it also
 * evicts pooled connections and resends the original request with connection-closing, no-cache
 * headers.
 */
package app.coroutine

import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.EOFException
import java.io.IOException

/**
 * Returns false whenever the message is null, so an EOFException counts only if it carries a
 * message.
 */
fun isTransientIoError(e: IOException): Boolean {
    val m = e.message
    return (m != null
            && (m.contains("unexpected end of stream")
            || m.contains("Connection reset")
            || m.contains("Software caused connection abort")
            || e is EOFException))
}

fun Interceptor.Chain.executeWithRetry(
    request: Request,
    connectionPool: ConnectionPool,
    maxAttempts: Int,
): Response {
    var attempt = 0
    var currentRequest = request
    while (attempt < maxAttempts) {
        try {
            return proceed(currentRequest)
        } catch (e: IOException) {
            if (isTransientIoError(e)) {
                // Drop pooled connections and force a fresh, uncached connection for the next attempt
                connectionPool.evictAll()
                Thread.sleep(100L)
                currentRequest = request.newBuilder()
                    .removeHeader("Connection")
                    .removeHeader("Cache-Control")
                    .addHeader("Connection", "close")
                    .addHeader("Cache-Control", "no-cache")
                    .build()
            }
            // Non-transient errors are retried too, and only the last attempt rethrows; with
            // maxAttempts 3 there are at most three proceed calls with 2-second waits between
            // them, and maxAttempts 0 falls through to the final throw.
            if (attempt == maxAttempts - 1) {
                throw e
            }
            Thread.sleep(2000L)
            attempt++
        }
    }

    throw IOException("Should not reach here")
}
