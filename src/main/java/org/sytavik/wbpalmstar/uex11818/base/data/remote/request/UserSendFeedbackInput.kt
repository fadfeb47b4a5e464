/*
 * Builds a feedback request body: chained setters add entries to a private map, and bodyParams,
 * which starts as that same map, is the only field serialized, as "keyValuePair".
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserSendFeedbackInput {
    @Transient
    private val keyValuePair = HashMap<String, Any>()

    /**
     * Setter writes show up here only while bodyParams still refers to keyValuePair; assigning a
     * different map detaches it.
     */
    @Json(name = "keyValuePair")
    var bodyParams: Map<String, Any> = keyValuePair

    //反馈内容
    fun setContent(content: String): UserSendFeedbackInput {
        keyValuePair["content"] = content
        return this
    }

    //状态
    fun setStatus(status: Int): UserSendFeedbackInput {
        keyValuePair["status"] = status
        return this
    }

    //反馈类型
    fun setType(type: Int): UserSendFeedbackInput {
        keyValuePair["type"] = type
        return this
    }
}
