/*
 * Collects registration request fields as a chainable builder: each setter puts one entry into a
 * private string-keyed map and returns the same instance, so calls can be strung together in any
 * order. The map is kept out of serialization and reached only through bodyParams, which starts
 * out as the very same map object. The generated adapter therefore sends whatever the setters
 * stored, nested under the JSON name keyValuePair. Calling a setter twice for one key keeps only
 * the last value.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TelegramAuthPayload
import java.util.HashMap

@JsonClass(generateAdapter = true)
class RegisterInput {

    /**
     * Transient, so these entries reach JSON only through bodyParams; values are Any? because
     * setters store strings, an Int, a Boolean and whatever types the Telegram payload properties
     * have.
     */
    @Transient
    private val keyValuePair = HashMap<String, Any?>()

    /**
    Date of birth
     */
    fun setBirthDay(dateOfBirth: String): RegisterInput {
        keyValuePair["dateOfBirth"] = dateOfBirth
        return this
    }

    /**
    device number
     */
    fun setDeviceSn(deviceSn: String): RegisterInput {
        keyValuePair["deviceSn"] = deviceSn
        return this
    }

    /**
    mailbox
     */
    fun setEmail(email: String): RegisterInput {
        keyValuePair["email"] = email
        return this
    }

    /**
    Facebook
     */
    fun setFacebook(facebook: String?): RegisterInput {
        // Null is stored as an entry with a null value rather than skipped, so the key is still
        // present in the map; the other String? setters behave the same way.
        keyValuePair["facebook"] = facebook
        return this
    }

    fun setFacebookAccessToken(token: String): RegisterInput {
        keyValuePair["facebookAccessToken"] = token
        return this
    }

    /**
    Nickname
     */
    fun setFullName(fullName: String): RegisterInput {
        keyValuePair["fullName"] = fullName
        return this
    }

    /**
    Funds password
     */
    fun setFundPwd(fundPwd: String): RegisterInput {
        keyValuePair["fundPwd"] = fundPwd
        return this
    }

    fun setGoogleAccessToken(token: String): RegisterInput {
        keyValuePair["googleAccessToken"] = token
        return this
    }

    fun setGoogleIdToken(token: String): RegisterInput {
        keyValuePair["googleIdToken"] = token
        return this
    }

    /**
     * 作用：邀请码，选填
     */
    fun setInviteCode(inviteCode: String?): RegisterInput {
        keyValuePair["inviteCode"] = inviteCode
        return this
    }

    fun setLoginSrc(loginSrc: Int): RegisterInput {
        // The only setter that stores a number; after a round trip through
        // RegisterInputJsonAdapter it comes back as a Double, since the map is read with Moshi's
        // Any adapter, e.g. 2 becomes 2.0.
        keyValuePair["loginSrc"] = loginSrc
        return this
    }

    /**
    password
     */
    fun setPassword(password: String): RegisterInput {
        keyValuePair["password"] = password
        return this
    }

    /**
    Cell phone number
     */
    fun setPhone(phone: String): RegisterInput {
        keyValuePair["phone"] = phone
        return this
    }

    fun setQQ(qq: String): RegisterInput {
        keyValuePair["qq"] = qq
        return this
    }

    /**
     * @param securityCode 安全码
     */
    fun setSecurityCode(securityCode: String): RegisterInput {
        keyValuePair["securityCode"] = securityCode
        return this
    }

    fun setSuperId(superId: String): RegisterInput {
        keyValuePair["superId"] = superId
        return this
    }

    /**
    Telegram
     */
    fun setTelegram(telegram: String?): RegisterInput {
        keyValuePair["telegram"] = telegram
        return this
    }

    /** Copies the Telegram auth fields; missing optional names and photo become empty strings. */
    fun setTelegramPayload(payload: TelegramAuthPayload?): RegisterInput {
        // A null payload leaves the map untouched, so no Telegram keys appear at all.
        payload ?: return this
        // id, firstName, authDate and hash are copied without defaults, so whatever those payload
        // properties hold goes in as is.
        keyValuePair["telegramId"] = payload.id
        keyValuePair["firstName"] = payload.firstName
        keyValuePair["lastName"] = payload.lastName ?: ""
        keyValuePair["tgUserName"] = payload.username ?: ""
        keyValuePair["photoUrl"] = payload.photoUrl ?: ""
        keyValuePair["authDate"] = payload.authDate
        keyValuePair["telegramAuthHash"] = payload.hash
        return this
    }

    fun setThirdChannelBinding(): RegisterInput {
        // Always stores true; no setter writes false or removes this key.
        keyValuePair["thirdChannelBinding"] = true
        return this
    }

    fun setThirdLoginChannelName(channelName: String): RegisterInput {
        keyValuePair["thirdLoginChannelName"] = channelName
        return this
    }

    /**
     * @param ticket 验证码ticket
     */
    fun setTicket(ticket: String?): RegisterInput {
        // The map key is captchaToken, not ticket, so look for that name in the request body.
        keyValuePair["captchaToken"] = ticket
        return this
    }

    /**
    username
     */
    fun setUserName(userName: String): RegisterInput {
        keyValuePair["userName"] = userName
        return this
    }

    fun setValidCode(validCode: String): RegisterInput {
        keyValuePair["validCode"] = validCode
        return this
    }

    fun setValidCodeIdentity(validCodeIdentity: String): RegisterInput {
        keyValuePair["validCodeIdentity"] = validCodeIdentity
        return this
    }

    /**
    WeChat
     */
    fun setWechat(wx: String?): RegisterInput {
        keyValuePair["wechat"] = wx
        return this
    }

    /**
    WhatsApp
     */
    fun setWhatsapp(whatsapp: String?): RegisterInput {
        keyValuePair["whatsapp"] = whatsapp
        return this
    }

    /**
    Zalo
     */
    fun setZalo(zalo: String?): RegisterInput {
        keyValuePair["zalo"] = zalo
        return this
    }

    /**
     * This is the same object as keyValuePair until a new map is assigned, as
     * RegisterInputJsonAdapter.fromJson does when the member is present; after that, setters write
     * to the old map and no longer change what is serialized.
     */
    @Json(name = "keyValuePair")
    var bodyParams: Map<String, Any?> = keyValuePair
}
