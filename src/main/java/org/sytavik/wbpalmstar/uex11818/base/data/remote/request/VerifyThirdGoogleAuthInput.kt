/*
 * Holds the fields of a third-party Google verification request. Every property has a default
 * (loginSrc 2, strings empty), which the JSON adapter uses for absent members.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyThirdGoogleAuthInput(
  // 登录来源
  @Json(name = "loginSrc")
  var loginSrc: Int = 2,
  // 第三方登录用户对应的id （googleId）
  @Json(name = "userId")
  var userId: String = "",
  // google的验证码
  @Json(name = "googleValidCode")
  var googleValidCode: String = "",
  // 第三方登录的用户账号
  @Json(name = "account")
  var account: String = "",
)
