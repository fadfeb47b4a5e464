/*
 * Collects request parameters as string pairs in a private map, where each setter stores one key
 * (uwId, fundPwd or googleValidCode) and returns the same instance so calls can chain. The map is
 * exposed to JSON as bodyParams under the name keyValuePair.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DeleteUserBankCardInput {
    /**
     * Transient, so JSON sees only bodyParams, which starts as this same map; setter calls show up
     * in bodyParams only until bodyParams is reassigned.
     */
    @Transient private val keyValuePair = HashMap<String, String>()

    @Json(name = "keyValuePair")
    var bodyParams: Map<String, String> = keyValuePair

    fun setUwId(uwId: String): DeleteUserBankCardInput {
        // Calling a setter again with the same key overwrites the earlier value.
        keyValuePair["uwId"] = uwId
        return this
    }

    fun setFundPwd(fundPwd: String): DeleteUserBankCardInput {
        keyValuePair["fundPwd"] = fundPwd
        return this
    }

    fun setGoogleValidCode(googleValidCode: String): DeleteUserBankCardInput {
        keyValuePair["googleValidCode"] = googleValidCode
        return this
    }
}
