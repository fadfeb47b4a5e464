/*
 * Serializable request body that carries a third-party login channel name, its auth code, provider
 * tokens, a binding flag, a login source and optional Telegram profile fields.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BindingThirdChannelInput(
    /** 第三方登录渠道 */
    @Json(name = "thirdLoginChannelName")
    var thirdLoginChannelName: String = "",

    /** 第三方登录时返回的授权码 */
    @Json(name = "thirdChannelAuthCode")
    var thirdChannelAuthCode: String = "",

    /** Facebook accessToken */
    @Json(name = "facebookAccessToken")
    var facebookAccessToken: String = "",

    /** Google accessToken */
    @Json(name = "googleAccessToken")
    var googleAccessToken: String = "",

    /** Google idToken */
    @Json(name = "googleIdToken")
    var googleIdToken: String = "",

    /** 是否绑定功能 */
    @Json(name = "thirdChannelBinding")
    var thirdChannelBinding: Boolean = true,

    /** 登录源 */
    @Json(name = "loginSrc")
    var loginSrc: Int = 2,

    // --- Telegram 参数 ---
    var telegramId: Long? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var tgUserName: String? = null,
    var photoUrl: String? = null,
    var authDate: Long? = null,
    var telegramAuthHash: String? = null
)
