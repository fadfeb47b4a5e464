package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The request body is the keyValuePair map; each setter puts one parameter into it and returns this
 * input, so calls can be chained.
 */
@JsonClass(generateAdapter = true)
class UploadAudInput {
    @Transient private val keyValuePair = HashMap<String, String>()

    @Json(name = "keyValuePair")
    var bodyParams: Map<String, String> = keyValuePair

    fun setToken(token: String): UploadAudInput {
        keyValuePair["token"] = token
        return this
    }

    fun setPlatCode(platCode: String): UploadAudInput {
        keyValuePair["platCode"] = platCode
        return this
    }
}
