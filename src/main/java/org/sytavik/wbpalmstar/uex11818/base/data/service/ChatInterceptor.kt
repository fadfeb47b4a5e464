/*
 * OkHttp interceptor that hands each chat request to RequestRetry.executeWithRetry, passing the
 * shared connection pool and the value 3.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import app.coroutine.RequestRetry

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ConnectionPool

class ChatInterceptor(private val connectionPool: ConnectionPool) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return RequestRetry.executeWithRetry(chain, chain.request(), connectionPool, 3)
    }
}
