package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json

/**
 * The body of an on-chain recharge activity claim: the deposit order and the activity it is
 * claimed for, both kept in the keyValuePair map that is sent.
 */
class RedemptionRedeemInput {
    @Transient private val keyValuePair = HashMap<String, Any?>()

    @Json(name = "keyValuePair")
    var bodyParams: Map<String, Any?> = keyValuePair

    var orderNo: String?
        get() = keyValuePair["orderNo"] as String?
        set(value) {
            keyValuePair["orderNo"] = value
        }

    var activityId: Int?
        get() = keyValuePair["activityId"] as Int?
        set(value) {
            keyValuePair["activityId"] = value
        }
}
