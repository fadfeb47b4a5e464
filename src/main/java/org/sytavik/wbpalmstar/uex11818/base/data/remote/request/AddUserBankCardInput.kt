/*
 * Collects bank-card fields through chained setters into one map that is serialized as a single
 * "keyValuePair" object. Each setter stores its value under a fixed key and returns the same
 * instance, so calls can be chained.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AddUserBankCardInput {
    /**
     * Kept out of JSON. The setters write here, and bodyParams starts out referring to this same
     * map, which is how their entries reach the serialized body.
     */
    @Transient
    private val keyValuePair = HashMap<String, Any?>()

    @Json(name = "keyValuePair") //注意，这里的name字段 只能为keyValuePair！
    var bodyParams: Map<String, Any?> = keyValuePair

    //银行名
    fun setBankName(bankName: String?): AddUserBankCardInput {
        keyValuePair["bankName"] = bankName
        return this
    }

    //银行卡号
    fun setCardNo(cardNo: String?): AddUserBankCardInput {
        keyValuePair["cardNo"] = cardNo
        return this
    }

    //姓名
    fun setFullName(fullName: String?): AddUserBankCardInput {
        keyValuePair["fullName"] = fullName
        return this
    }

    //资金密码
    fun setFundPwd(fundPwd: String?): AddUserBankCardInput {
        keyValuePair["fundPwd"] = fundPwd
        return this
    }

    //谷歌验证码密码
    fun setGoogleValidCode(googleValidCode: String?): AddUserBankCardInput {
        keyValuePair["googleValidCode"] = googleValidCode
        return this
    }

    //支行名
    fun setSubAddress(subAddress: String?): AddUserBankCardInput {
        keyValuePair["subAddress"] = subAddress
        return this
    }

    /**
     * Stored as an Int, so it is written as a JSON number rather than as text.
     */
    fun setUwId(uwId: Int?): AddUserBankCardInput {
        keyValuePair["uwId"] = uwId
        return this
    }

    fun setUwType(uwType: String?): AddUserBankCardInput {
        keyValuePair["uwType"] = uwType
        return this
    }
}
