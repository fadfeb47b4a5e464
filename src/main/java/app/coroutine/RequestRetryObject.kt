package app.coroutine

import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * The retry of RequestRetry.kt under the object name the interceptors call it by.
 */
object RequestRetry {
    /** Sends request on chain, trying up to maxRetry times (see Interceptor.Chain.executeWithRetry). */
    fun executeWithRetry(
        chain: Interceptor.Chain,
        request: Request,
        connectionPool: ConnectionPool,
        maxRetry: Int,
    ): Response = chain.executeWithRetry(request, connectionPool, maxRetry)
}
