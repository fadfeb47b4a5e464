package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/** The captcha check's answer: success, msg, code and, when passed, the ticket the register form sends. */
class CaptchaVerifyOutput : BaseOutput() {
    var t: String? = null
}
