/*
 * Declares a response model whose t payload holds nullable account and token fields, each mapped
 * to the JSON key in its annotation.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi uses VerifyThirdLoginChannelOutputJsonAdapter here. That adapter always constructs this
 * exact class, so a subclass is read back as the base type.
 */
@JsonClass(generateAdapter = true)
open class VerifyThirdLoginChannelOutput : BaseOutput() {
    @Json(name = "t")
    var t: Data? = null

    @JsonClass(generateAdapter = true)
    class Data {
        @Json(name = "status")
        var status: String? = null

        @Json(name = "openId")
        var openId: String? = null

        @Json(name = "name")
        var name: String? = null

        @Json(name = "email")
        var email: String? = null

        @Json(name = "bindSource")
        var bindSource: String? = null

        @Json(name = "tokenInfo")
        var tokenInfo: LoginOutput.Data? = null

        // 是否需要谷歌验证码
        @Json(name = "needGoogleValidCode")
        var needGoogleValidCode: Boolean? = null

    }
}
