package org.sytavik.wbpalmstar.uex11818.base.model.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput

/**
 * The common head of every server answer: its code, whether it succeeded ("success"), its message
 * ("msg") and, for paged lists, the total count. Answers that carry data extend this class.
 */
@JsonClass(generateAdapter = true)
open class BaseResponseData {
    var code: Int = 0

    @Json(name = "success")
    @get:JvmName("isSuccessValue")
    var isSuccess: Boolean = false

    @Json(name = "msg")
    var message: String = ""

    var total: Int = 0

    /** The success flag, under the call form most callers use. */
    fun isSuccess(): Boolean = isSuccess

    /** This answer as an error: its message and code. */
    val errorOutput: ErrorOutput
        get() = ErrorOutput(message, code)
}
