/*
 * Builds a password-change request body as a map of named fields, filled through chainable setters
 * that each store one key and return the same object. bodyParams starts as the very same HashMap
 * as keyValuePair, so setter calls appear in what is serialized under "keyValuePair". Once
 * bodyParams is reassigned, later setters no longer reach it.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.jvm.Transient

/**
 * 更新资金密码新版本额外参数
 */
@JsonClass(generateAdapter = true)
class UpdateFundPwdNewInput {
    /**
     * Marked transient so only bodyParams, which shares this map, goes into the JSON.
     */
    @Transient
    private val keyValuePair = HashMap<String, Any?>()

    @Json(name = "keyValuePair")
    var bodyParams: Map<String, Any?> = keyValuePair

    fun setNewPassword(newPassword: String?): UpdateFundPwdNewInput {
        // A null argument still stores the key, with a null value.
        keyValuePair["newPassword"] = newPassword
        return this
    }

    fun setOldPassword(oldPassword: String?): UpdateFundPwdNewInput {
        keyValuePair["oldPassword"] = oldPassword
        return this
    }

    /**
     * The OTP is stored under "securityCode", not "otp".
     */
    fun setOtp(otp: String?): UpdateFundPwdNewInput {
        keyValuePair["securityCode"] = otp
        return this
    }

    fun setPlatformId(platformId: Int?): UpdateFundPwdNewInput {
        keyValuePair["platformId"] = platformId
        return this
    }

    fun setUserId(userId: Long?): UpdateFundPwdNewInput {
        keyValuePair["userId"] = userId
        return this
    }
    /**
     * Unlike the setters above, this one and setValidCodeIdentity take only non-null strings.
     */
    fun setValidCode(validCode: String): UpdateFundPwdNewInput {
        keyValuePair["validCode"] = validCode
        return this
    }
    fun setValidCodeIdentity(validCodeIdentity: String): UpdateFundPwdNewInput {
        keyValuePair["validCodeIdentity"] = validCodeIdentity
        return this
    }
}
