package app.coroutine

import app.viewmodel.ApiResultCollector
import okhttp3.Headers

/** The view models that call a Retrofit service themselves and report an HTTP failure as an ErrorOutput. */
open class BaseViewModel : ApiResultCollector() {

    /**
     * The message and code of a failed HTTP answer: the server's own "code" and "msg" headers when
     * it sends them, else the HTTP status line's message and the HTTP status code.
     */
    fun getErrorCodeAndMsg(headers: Headers, message: String, code: Int): Pair<String, Int> {
        val msg = headers["msg"]?.takeIf { it.isNotBlank() } ?: message
        val errorCode = headers["code"]?.toIntOrNull() ?: code
        return Pair(msg, errorCode)
    }
}
