package app.util

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.sytavik.wbpalmstar.uex11818.base.data.manager.HostManager

/**
 * The host in use for the platform API. The Retrofit services are built on BASE_URL, which stands
 * for "the current host"; RequestInterceptor hands every URL to getNowUrl before it is sent.
 */
object NowUrlUtils {

    /** The base URL the services are built with; it names no real host. */
    const val BASE_URL = "https://current.host/"

    /**
     * A URL on BASE_URL is moved to the saved host (scheme, host and port; its path and query
     * stay, after any path the saved host carries). A URL on any other host (the
     * @Url calls to a given host) comes back unchanged, and so does every URL while no host is
     * saved.
     */
    fun getNowUrl(url: String): String {
        val placeholder = BASE_URL.toHttpUrlOrNull() ?: return url
        val request = url.toHttpUrlOrNull() ?: return url
        if (request.host != placeholder.host) return url
        val host = HostManager.loadHostUrl().replace(" ", "").trimEnd('/')
        val now = host.toHttpUrlOrNull() ?: return url
        val path = now.encodedPath.trimEnd('/') + request.encodedPath
        return request.newBuilder()
            .scheme(now.scheme)
            .host(now.host)
            .port(now.port)
            .encodedPath(path)
            .build()
            .toString()
    }
}
