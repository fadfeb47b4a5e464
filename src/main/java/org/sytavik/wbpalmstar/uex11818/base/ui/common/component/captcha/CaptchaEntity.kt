/*
 * Holds the fields of a captcha result and turns its ticket, randstr and token into a
 * CaptchaVerifyInput; the app id and site key sent come from AppConfigManager's config, not from
 * this entity's own captchaAppId and sitekey fields.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.captcha

import com.squareup.moshi.JsonClass

import app.core.AppGlobals

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.CaptchaVerifyInput

@JsonClass(generateAdapter = true)
class CaptchaEntity {

    var captchaAppId: String = ""
    var ret: String = ""
    var ticket: String = ""
    var randstr: String = ""
    var token: String = ""
    var sitekey: String = ""
    var errorCode: String = ""
    var errorMessage: String = ""

    fun buildVerifyInput() = CaptchaVerifyInput().apply {
        // A null config value becomes an empty string rather than null.
        captchaAppId = AppConfigManager.appConfig.captchaAppId ?: ""
        platformCode = AppGlobals.channelName
        randstr = this@CaptchaEntity.randstr
        ticket = this@CaptchaEntity.ticket
        token = this@CaptchaEntity.token
        siteKey = AppConfigManager.appConfig.captchaSiteKey ?: ""
    }
}
