package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The request body is the keyValuePair map; each setter puts one parameter into it and returns this
 * input, so calls can be chained.
 */
@JsonClass(generateAdapter = true)
class ValidCodeInput {
    @Transient private val keyValuePair = HashMap<String, String>()

    @Json(name = "keyValuePair")
    var bodyParams: Map<String, String> = keyValuePair

    fun setLastIdentity(lastIdentity: String): ValidCodeInput {
        keyValuePair["lastIdentity"] = lastIdentity
        return this
    }
}
