/*
 * Retrofit suspend calls with fixed paths. Most bodies are loose maps serialized by the converter;
 * a few are typed inputs. @JvmSuppressWildcards keeps the Map parameter types free of Java
 * wildcards, which Retrofit refuses in a parameter type. Each path begins with "/", so it resolves
 * from the base URL's host root and replaces any path the base URL carries.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.BindingThirdChannelInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.VerifyThirdGoogleAuthInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.VerifyThirdLoginInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.VisitorDataInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CheckExistAccountOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CommonLoginOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.LoginOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OnlineUserOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PushMsgListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.SendSmsOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ValidCodeEnableOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ValidCodeOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.VerifyThirdLoginChannelOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Sign-in, registration, OTP and session calls (the /api/front/index paths of ApiUrl). Methods
 * returning Response hand every HTTP status to the caller; the others throw HttpException on a
 * non-2xx status.
 */
@JvmSuppressWildcards
interface AccountService {
    /**
     * The agent sign-up's version of getValidCode below: same body shape and same return type, on
     * the agent path.
     */
    @POST("/api/front/index/agent/getvalidatecode")
    suspend fun getAgentValidCode(@Body params: Map<String, Any?>): ValidCodeOutput

    @POST("/api/front/index/getvalidatecode")
    suspend fun getValidCode(@Body params: Map<String, Any?>): ValidCodeOutput

    /**
     * Wrapped in Response so a failed sign-in's status and error body reach the caller instead of
     * being thrown.
     */
    @POST("/api/front/index/login")
    suspend fun login(@Body params: Map<String, Any?>): Response<CommonLoginOutput>

    /**
     * Both registrations are wrapped in Response, like login, and parse a LoginOutput rather than
     * CommonLoginOutput.
     */
    @POST("/api/front/index/agent/register")
    suspend fun agentRegister(@Body params: Map<String, Any?>): Response<LoginOutput>

    @POST("/api/front/index/register")
    suspend fun register(@Body params: Map<String, Any?>): Response<LoginOutput>

    /**
     * Returns the body directly, so a non-2xx status ends the call with HttpException.
     */
    @POST("/api/front/index/thirdChannelLoginRegister")
    suspend fun thirdChannelLoginRegister(@Body params: Map<String, Any?>): LoginOutput

    @POST("/api/front/index/thirdLoginWithGoogleAuth")
    suspend fun thirdLoginWithGoogleAuth(@Body input: VerifyThirdGoogleAuthInput): LoginOutput

    /**
     * loginName goes out as a URL-encoded query parameter of the GET.
     */
    @GET("/api/front/index/forget/checkQuickRegister")
    suspend fun checkQuickRegister(@Query("loginName") loginName: String): BaseResponseData

    /** t carries the login data as JSON text. */
    @POST("/api/front/index/quick/login")
    suspend fun loginWithOtp(@Body params: Map<String, Any?>): Response<CommonLoginOutput>

    @POST("/api/front/index/quick/register")
    suspend fun registerWithOtp(@Body params: Map<String, Any?>): Response<LoginOutput>

    /**
     * Guest sign-in returns the same LoginOutput as registration, and throws on a non-2xx status.
     */
    @POST("/api/front/index/loginforguestV2")
    suspend fun loginGuest(@Body params: Map<String, Any?>): LoginOutput

    /**
     * Sent as a POST with no body.
     */
    @POST("/api/front/index/logout")
    suspend fun logout(): BaseResponseData

    @GET("/api/front/index/navigateV2")
    suspend fun navigate(): NavGameInfoOutput

    /** The token checked goes in its own x-session-token header, which RequestInterceptor keeps. */
    @POST("/api/front/index/checktoken")
    suspend fun checkToken(
        @Header("x-session-token") token: String,
        @Body params: Map<String, String>
    ): LoginOutput

    /**
     * Same input and output as sendGuestVisitorData; only the path separates the member's report
     * from the guest's.
     */
    @POST("/api/front/index/visitorDataCollect/user")
    suspend fun sendUserVisitorData(@Body input: VisitorDataInput): BaseResponseData

    @POST("/api/front/index/visitorDataCollect")
    suspend fun sendGuestVisitorData(@Body input: VisitorDataInput): BaseResponseData

    @GET("/api/front/index/onlineUser")
    suspend fun getOnlineUser(): OnlineUserOutput

    @GET("/api/front/index/promotenotice")
    suspend fun getPromoteNotice(): PushMsgListOutput

    /**
     * Wrapped in Response, unlike checkExistAccount, so the caller decides what a non-2xx status
     * means.
     */
    @GET("/api/front/index/validCodeEnable")
    suspend fun getUserValidateCodeEnable(@Query("loginName") loginName: String): Response<ValidCodeEnableOutput>

    @POST("/api/front/index/verifyThirdLoginChannel")
    suspend fun verifyThirdLoginChannel(@Body input: VerifyThirdLoginInput): VerifyThirdLoginChannelOutput

    @GET("/api/front/index/checkexistName")
    suspend fun checkExistAccount(@Query("loginName") loginName: String): CheckExistAccountOutput

    @GET("/api/front/index/agent/getDefaultZdl")
    suspend fun getAgentNegativeProfit(): BaseResponseData

    /**
     * sendSms parses a SendSmsOutput, while sendOtp and the checks below return only the base
     * response.
     */
    @POST("/api/front/index/sendSms")
    suspend fun sendSms(@Body params: Map<String, Any?>): SendSmsOutput

    @POST("/api/front/index/sendOtp")
    suspend fun sendOtp(@Body params: Map<String, Any?>): BaseResponseData

    @POST("/api/front/index/checkOtp")
    suspend fun checkOtp(@Body params: Map<String, Any?>): BaseResponseData

    /**
     * The reset-password flow checks its OTP on the forget path, separate from checkOtp.
     */
    @POST("/api/front/index/forget/checkOtp")
    suspend fun checkOtpForResetPassword(@Body params: Map<String, Any?>): BaseResponseData

    @POST("/api/front/index/forget/resetPassword")
    suspend fun resetPassword(@Body params: Map<String, Any?>): BaseResponseData

    /**
     * This and the next two calls sit under /api/front/user rather than the index paths.
     */
    @POST("/api/front/user/bindingThirdChannel")
    suspend fun bindingThirdChannel(@Body input: BindingThirdChannelInput): BaseResponseData

    @POST("/api/front/user/quick/rebind")
    suspend fun changeVerifiedPhone(@Body params: Map<String, Any?>): BaseResponseData

    @POST("/api/front/user/hideInfo")
    suspend fun hideInfo(@Body params: Map<String, Any?>): BaseResponseData

    /**
     * Unlike the other OTP calls, binding parses a LoginOutput.
     */
    @POST("/api/front/index/quick/bind")
    suspend fun activeOtp(@Body params: Map<String, Any?>): LoginOutput
}
