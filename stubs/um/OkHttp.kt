// Joins the readable names some files import from this package to OkHttp 4: HttpResponse is
// okhttp3.Response, ApiErrorBody.create is ResponseBody.create.
package um

import okhttp3.MediaType
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.BufferedSource

typealias HttpResponse = okhttp3.Response

object ApiErrorBody {
    /** ResponseBody.create(source, contentType, length) in OkHttp's Java spelling. */
    @JvmStatic
    fun create(source: BufferedSource, contentType: MediaType?, contentLength: Long): okhttp3.ResponseBody =
        source.asResponseBody(contentType, contentLength)
}
