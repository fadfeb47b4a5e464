package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The body of a feedback image upload: the order it belongs to and the uploaded image's path,
 * both kept in the keyValuePair map that is sent.
 */
@JsonClass(generateAdapter = true)
class UploadFeedbackImageRequest {
    @Transient private val keyValuePair = HashMap<String, Any?>()

    @Json(name = "keyValuePair")
    var bodyParams: Map<String, Any?> = keyValuePair

    var orderNo: String?
        get() = keyValuePair["orderNo"] as String?
        set(value) {
            keyValuePair["orderNo"] = value
        }

    var path: String?
        get() = keyValuePair["path"] as String?
        set(value) {
            keyValuePair["path"] = value
        }
}
