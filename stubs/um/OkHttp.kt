// Joins the obfuscated okhttp3 names to OkHttp 4: m_2 = ConnectionPool, h0_2 = Response, a0_2 =
// Interceptor (a0_2.a_2 = its Chain, with request() also named n()); and the readable names some
// files import from this package (ConnectionPool, Interceptor, Protocol, Request, Response,
// ResponseBody with toResponseBody, HttpResponse, ApiErrorBody.create).
package um

import okhttp3.MediaType
import okhttp3.ResponseBody.Companion.asResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody as okToResponseBody
import okio.BufferedSource

typealias m_2 = okhttp3.ConnectionPool
typealias h0_2 = okhttp3.Response

interface a0_2 : okhttp3.Interceptor {
    interface a_2 : okhttp3.Interceptor.Chain {
        fun n(): okhttp3.Request = request()
    }

    fun intercept(chain: a_2): okhttp3.Response

    override fun intercept(chain: okhttp3.Interceptor.Chain): okhttp3.Response =
        intercept(chain as? a_2 ?: object : a_2, okhttp3.Interceptor.Chain by chain {})
}

typealias ConnectionPool = okhttp3.ConnectionPool
typealias Interceptor = okhttp3.Interceptor
typealias Protocol = okhttp3.Protocol
typealias Request = okhttp3.Request
typealias Response = okhttp3.Response
typealias HttpResponse = okhttp3.Response

/** Holds OkHttp's String.toResponseBody under the import path callers use (um.ResponseBody.Companion). */
class ResponseBody private constructor() {
    companion object {
        fun String.toResponseBody(contentType: MediaType? = null): okhttp3.ResponseBody =
            okToResponseBody(contentType)
    }
}

object ApiErrorBody {
    /** ResponseBody.create(source, contentType, length) in OkHttp's Java spelling. */
    @JvmStatic
    fun create(source: BufferedSource, contentType: MediaType?, contentLength: Long): okhttp3.ResponseBody =
        source.asResponseBody(contentType, contentLength)
}
