package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The request body is the keyValuePair map; each setter puts one parameter into it and returns this
 * input, so calls can be chained.
 */
@JsonClass(generateAdapter = true)
class UserBillInput {
    @Transient private val keyValuePair = HashMap<String, Any?>()

    @Json(name = "keyValuePair")
    var bodyParams: Map<String, Any?> = keyValuePair

    fun setPage(page: Int): UserBillInput {
        keyValuePair["page"] = page
        return this
    }

    fun setPageSize(pageSize: Int): UserBillInput {
        keyValuePair["pageSize"] = pageSize
        return this
    }

    fun setTranType(tranType: Int): UserBillInput {
        keyValuePair["tranType"] = tranType
        return this
    }

    /** Operation records take their bounds as milliseconds. */
    fun setLongStartTime(startTime: Long): UserBillInput {
        keyValuePair["startTime"] = startTime
        return this
    }

    fun setLongEndTime(endTime: Long): UserBillInput {
        keyValuePair["endTime"] = endTime
        return this
    }

    /** Other bill types take their bounds as API date text. */
    var startTime: String?
        get() = keyValuePair["startTime"]?.toString()
        set(value) {
            keyValuePair["startTime"] = value
        }

    var endTime: String?
        get() = keyValuePair["endTime"]?.toString()
        set(value) {
            keyValuePair["endTime"] = value
        }
}
