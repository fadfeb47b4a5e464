/*
 * Passes captcha tokens to the verification service, one method per provider, and returns the
 * parsed verification result, holding no state of its own.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.CaptchaApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.CaptchaVerifyInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CaptchaVerifyOutput

class CaptchaRepository(private val captchaService: CaptchaApi) {

    suspend fun captchaVerify(input: CaptchaVerifyInput): CaptchaVerifyOutput {
        return captchaService.verifyCaptcha(input)
    }

    /**
     * Takes the same input type as captchaVerify but goes to the hCaptcha endpoint.
     */
    suspend fun hCaptchaVerify(input: CaptchaVerifyInput): CaptchaVerifyOutput {
        return captchaService.verifyHcaptcha(input)
    }
}
