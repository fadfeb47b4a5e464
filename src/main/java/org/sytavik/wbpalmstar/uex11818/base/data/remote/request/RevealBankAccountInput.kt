/*
 * Chainable builder for the two string fields of a bank-account reveal request, stored in a
 * transient map that bodyParams exposes as the keyValuePair JSON member.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.HashMap

@JsonClass(generateAdapter = true)
class RevealBankAccountInput {

    @Transient
    private val keyValuePair = HashMap<String, String>()

    @Json(name = "keyValuePair")
    var bodyParams: Map<String, String> = keyValuePair

    /** 资金密码 */
    fun setFundPwd(fundPwd: String) = apply {
        keyValuePair["fundPwd"] = fundPwd
    }

    /** google 验证码 */
    fun setGoogleValidCode(googleValidCode: String) = apply {
        keyValuePair["googleValidCode"] = googleValidCode
    }
}
