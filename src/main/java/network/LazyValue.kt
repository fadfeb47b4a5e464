package network

import app.net.ApiClient
import java.util.concurrent.ConcurrentHashMap

/**
 * Platform API services made on first request and then shared: each service interface is built
 * by ApiClient once per process.
 */
object LazyValue {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    fun <T> createService(service: Class<T>): T =
        services.getOrPut(service) { ApiClient.createService(service) as Any } as T
}
