/*
 * Builds a login request body by writing each field into one string-keyed map through setters that
 * return the same instance, so calls chain in any order and a repeated key keeps the last value
 * written. The map holds mixed values such as String, Int and Boolean, and it reaches JSON only
 * through bodyParams.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TelegramAuthPayload

@JsonClass(generateAdapter = true)
class LoginInput {

    // The setters always write here; bodyParams starts out as this same map
    @Transient
    private val keyValuePair = hashMapOf<String, Any>()

    /**
     * This stays the map the setters fill until something assigns a different map.
     * LoginInputJsonAdapter.fromJson does that when the JSON has keyValuePair, and setter calls
     * after that no longer show up here or in the JSON.
     */
    @Json(name = "keyValuePair")
    var bodyParams: Map<String, Any> = keyValuePair

    fun setAccount(account: String): LoginInput {
        keyValuePair["account"] = account
        return this
    }

    fun setPassword(password: String): LoginInput {
        keyValuePair["password"] = password
        return this
    }

    fun setLoginSrc(loginSrc: Int): LoginInput {
        keyValuePair["loginSrc"] = loginSrc
        return this
    }

    fun setDeviceSn(deviceSn: String): LoginInput {
        keyValuePair["deviceSn"] = deviceSn
        return this
    }

    fun setAppVersion(appVersion: String): LoginInput {
        keyValuePair["appVersion"] = appVersion
        return this
    }

    /**
     * Takes no argument and stores the Boolean true; no setter here removes a key once it is set.
     */
    fun setThirdChannelBinding(): LoginInput {
        keyValuePair["thirdChannelBinding"] = true
        return this
    }

    fun setGoogleAccessToken(token: String): LoginInput {
        keyValuePair["googleAccessToken"] = token
        return this
    }

    fun setFacebookAccessToken(token: String): LoginInput {
        keyValuePair["facebookAccessToken"] = token
        return this
    }

    fun setGoogleIdToken(token: String): LoginInput {
        keyValuePair["googleIdToken"] = token
        return this
    }

    fun setThirdLoginChannelName(channelName: String): LoginInput {
        keyValuePair["thirdLoginChannelName"] = channelName
        return this
    }

    fun setValidCodeIdentity(validCodeIdentity: String): LoginInput {
        keyValuePair["validCodeIdentity"] = validCodeIdentity
        return this
    }

    fun setValidCode(validCode: String): LoginInput {
        keyValuePair["validCode"] = validCode
        return this
    }

    fun setCaptchaToken(captchaToken: String): LoginInput {
        keyValuePair["captchaToken"] = captchaToken
        return this
    }

    fun setGoogleValidCode(code: String): LoginInput {
        keyValuePair["googleValidCode"] = code
        return this
    }

    /**
     * A null payload leaves the map unchanged but still returns this, so the call can sit in a
     * chain unconditionally. Otherwise it writes seven keys, renaming id to telegramId, username
     * to tgUserName and hash to telegramAuthHash.
     */
    fun setTelegramPayload(payload: TelegramAuthPayload?): LoginInput {
        if (payload == null) return this
        keyValuePair["telegramId"] = payload.id
        keyValuePair["firstName"] = payload.firstName
        // orEmpty turns a null into an empty string, so these three keys are always present; a
        // payload without a username sends tgUserName as "".
        keyValuePair["lastName"] = payload.lastName.orEmpty()
        keyValuePair["tgUserName"] = payload.username.orEmpty()
        keyValuePair["photoUrl"] = payload.photoUrl.orEmpty()
        keyValuePair["authDate"] = payload.authDate
        keyValuePair["telegramAuthHash"] = payload.hash
        return this
    }

}
