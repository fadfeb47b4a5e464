/*
 * Declares two Retrofit endpoints that post the same CaptchaVerifyInput for verification, one
 * general and one under the hcaptcha path. Both throw on an HTTP error or I/O failure.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.CaptchaVerifyInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CaptchaVerifyOutput
import retrofit2.http.Body
import retrofit2.http.POST

interface CaptchaApi {

    @POST("/api/v1/captcha/verify")
    suspend fun verifyCaptcha(@Body body: CaptchaVerifyInput): CaptchaVerifyOutput

    @POST("/api/v1/captcha/verify/hcaptcha")
    suspend fun verifyHcaptcha(@Body body: CaptchaVerifyInput): CaptchaVerifyOutput
}
