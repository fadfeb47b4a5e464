/*
 * Holds a Google authenticator one-time code and a login password; @JsonClass asks Moshi to
 * generate an adapter.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BindGoogleCodeInput (
  /**
   * 谷歌验证器动态密码
   */
  val googleValidCode: String,
  /**
   * 登录密码
   */
  val password: String
)
