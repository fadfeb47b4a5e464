package org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The request body is the keyValuePair map; each setter puts one parameter into it and returns this
 * input, so calls can be chained.
 */
@JsonClass(generateAdapter = true)
class UploadImgInput {
    @Transient private val keyValuePair = HashMap<String, String>()

    @Json(name = "keyValuePair")
    var bodyParams: Map<String, String> = keyValuePair

    fun setImgType(imgType: String): UploadImgInput {
        keyValuePair["imgType"] = imgType
        return this
    }

    fun setToken(token: String): UploadImgInput {
        keyValuePair["token"] = token
        return this
    }

    fun setPlatCode(platCode: String): UploadImgInput {
        keyValuePair["platCode"] = platCode
        return this
    }
}
