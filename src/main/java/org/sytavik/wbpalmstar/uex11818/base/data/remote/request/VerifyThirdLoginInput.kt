/*
 * Request body for verifying a third-party sign-in. It carries a channel name and auth code,
 * Facebook and Google tokens, and Telegram user fields with a hash. Every property defaults to
 * null except loginSrc, which defaults to 2.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyThirdLoginInput(
    @Json(name = "loginSrc") var loginSrc: Int = 2,
    @Json(name = "thirdLoginChannelName") var thirdLoginChannelName: String? = null,
    @Json(name = "thirdChannelAuthCode") var thirdChannelAuthCode: String? = null,
    @Json(name = "facebookAccessToken") var facebookAccessToken: String? = null,
    @Json(name = "googleAccessToken") var googleAccessToken: String? = null,
    @Json(name = "googleIdToken") var googleIdToken: String? = null,
    var telegramId: Long? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var tgUserName: String? = null,
    var photoUrl: String? = null,
    var authDate: Long? = null,
    var telegramAuthHash: String? = null
)
