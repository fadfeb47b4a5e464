package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

/**
 * A failed answer: the server's error body, or one made locally from a message (and code) when a
 * call fails before or without one. msg, code and success are BaseOutput's; statusCode holds the
 * HTTP status.
 */
@JsonClass(generateAdapter = true)
class ErrorOutput(msg: String? = null, code: Int? = null) : BaseOutput() {
    var info: String? = null
    var statusCode: Int? = null

    init {
        this.msg = msg
        this.code = code
    }

    /** This failure as an exception to throw, its message the server's. */
    fun toThrowable(): Throwable = ErrorOutputException(this)

    class ErrorOutputException(val errorOutput: ErrorOutput) : Exception(errorOutput.msg)
}
