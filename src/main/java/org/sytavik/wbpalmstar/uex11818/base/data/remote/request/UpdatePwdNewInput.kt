/*
 * Builds a password-update request body as a map of named fields, filled through chainable setters
 * that each store one key and return the same object. bodyParams initially points at the same
 * HashMap as keyValuePair, so setter calls show up in the serialized "keyValuePair" object. Once
 * bodyParams is reassigned, further setters no longer affect it.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.jvm.Transient

@JsonClass(generateAdapter = true)
class UpdatePwdNewInput {
    /**
     * Transient so that only bodyParams, which shares this map, is written to JSON.
     */
    @Transient
    private val keyValuePair = HashMap<String, Any?>()

    @Json(name = "keyValuePair")
    var bodyParams: Map<String, Any?> = keyValuePair

    fun setNewPassword(newPassword: String?): UpdatePwdNewInput {
        // Passing null keeps the key with a null value rather than removing it.
        keyValuePair["newPassword"] = newPassword
        return this
    }

    fun setOldPassword(oldPassword: String?): UpdatePwdNewInput {
        keyValuePair["oldPassword"] = oldPassword
        return this
    }

    fun setOtp(otp: String?): UpdatePwdNewInput {
        // The OTP goes under the key "securityCode".
        keyValuePair["securityCode"] = otp
        return this
    }

    fun setPlatformId(platformId: Int?): UpdatePwdNewInput {
        keyValuePair["platformId"] = platformId
        return this
    }

    fun setUserId(userId: Long?): UpdatePwdNewInput {
        keyValuePair["userId"] = userId
        return this
    }
    /**
     * This setter and setValidCodeIdentity require non-null strings, unlike the others.
     */
    fun setValidCode(validCode: String): UpdatePwdNewInput {
        keyValuePair["validCode"] = validCode
        return this
    }
    fun setValidCodeIdentity(validCodeIdentity: String): UpdatePwdNewInput {
        keyValuePair["validCodeIdentity"] = validCodeIdentity
        return this
    }
}
