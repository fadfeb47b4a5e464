/*
 * Wraps AccountService for login, registration, OTP, password reset, third-party channel and
 * visitor calls, and each method makes exactly one service call. Input objects are passed either
 * as their bodyParams or as the whole object, while the OTP, SMS and password helpers build the
 * request map themselves from plain strings. The class keeps no state beyond the injected service,
 * so nothing here enforces an order such as sending an OTP before checking it; that is left to
 * callers.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.AccountService
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.BindingThirdChannelInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.LoginInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.RegisterAgentInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.RegisterInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.ValidCodeInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.VerifyThirdGoogleAuthInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.VerifyThirdLoginInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.VisitorDataInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CheckExistAccountOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CommonLoginOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.LoginOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.SendSmsOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ValidCodeEnableOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.VerifyThirdLoginChannelOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import retrofit2.Response

/**
 * Expression-bodied methods return whatever type the service method declares; methods with an
 * explicit type are pinned either to a retrofit Response, whose HTTP status the caller must check,
 * or to the parsed body.
 */
class AccountRepository(private val accountService: AccountService) {
    
    suspend fun getAgentValidCode(params: ValidCodeInput) = accountService.getAgentValidCode(params.bodyParams)
    
    suspend fun getValidCode(params: ValidCodeInput) = accountService.getValidCode(params.bodyParams)
    
    suspend fun login(params: LoginInput) = accountService.login(params.bodyParams)
    
    suspend fun agentRegister(params: RegisterAgentInput) = accountService.agentRegister(params.bodyParams)
    
    suspend fun register(params: RegisterInput) = accountService.register(params.bodyParams)

    /** A registration by phone number: the same body, sent to the quick (OTP) registration. */
    suspend fun registerByPhone(params: RegisterInput) = accountService.registerWithOtp(params.bodyParams)
    
    /**
     * Takes the same RegisterInput as register and registerByPhone; only the service method it
     * calls differs.
     */
    suspend fun thirdChannelLoginRegister(params: RegisterInput) = accountService.thirdChannelLoginRegister(params.bodyParams)

    /**
     * Unlike most methods here, the whole input object is passed rather than its bodyParams, so
     * its form on the wire depends on how the service declares that parameter.
     */
    suspend fun thirdLoginWithGoogleAuth(params: VerifyThirdGoogleAuthInput) = accountService.thirdLoginWithGoogleAuth(params)

    suspend fun checkQuickRegister(loginName: String) = accountService.checkQuickRegister(loginName)

    /**
     * Because deviceSn comes after the defaulted token, a caller who leaves token out must pass
     * deviceSn by name.
     */
    suspend fun loginWithOtp(
        loginName: String,
        securityCode: String,
        token: String = "",
        deviceSn: String
    ): Response<CommonLoginOutput> {
        // The map always holds the account, the code, the device serial and a fixed loginSrc of
        // "2". For example, loginWithOtp("u1", "123456", deviceSn = "d") sends these four keys and
        // no captchaToken.
        return accountService.loginWithOtp(
            mutableMapOf(
                "validAccount" to loginName,
                "securityCode" to securityCode,
                "deviceSn" to deviceSn,
                "loginSrc" to "2"
            ).apply {
                // Only an empty token is left out. A whitespace-only token is still sent, unlike
                // the blank checks in registerWithOtp.
                if (token.isNotEmpty()) {
                    put("captchaToken", token)
                }
            }
        )
    }

    /**
     * Uses the same service method as registerByPhone, but the body is built here from separate
     * strings instead of RegisterInput.bodyParams.
     */
    suspend fun registerWithOtp(
        loginName: String,
        loginPassword: String,
        securityCode: String,
        deviceSn: String,
        promoCode: String?,
        superId: String?,
        nickName: String?
    ): Response<LoginOutput> {
        return accountService.registerWithOtp(
            mutableMapOf(
                "userName" to loginName,
                "password" to loginPassword,
                "validAccount" to securityCode,
                "deviceSn" to deviceSn,
                "loginSrc" to "2"
            ).apply {
                // Null, empty and whitespace-only optional values are all dropped, so no
                // inviteCode, superId or fullName key goes out without content. With promoCode
                // "AB" and the other two null, the map has six entries.
                if (!promoCode.isNullOrBlank()) {
                    put("inviteCode", promoCode)
                }
                if (!superId.isNullOrBlank()) {
                    put("superId", superId)
                }
                if (!nickName.isNullOrBlank()) {
                    put("fullName", nickName)
                }
            }
        )
    }

    suspend fun loginGuest(params: LoginInput) = accountService.loginGuest(params.bodyParams)
    
    suspend fun logout() = accountService.logout()
    
    suspend fun navigate() = accountService.navigate()
    
    /**
     * The second argument is always an empty map, so the token is the only caller-supplied value.
     */
    suspend fun checkToken(token: String) = accountService.checkToken(token, mapOf<String, String>())

    /**
     * Like sendGuestVisitorData below, this passes the whole VisitorDataInput; the two differ only
     * in the service method called.
     */
    suspend fun sendUserVisitorData(params: VisitorDataInput) = accountService.sendUserVisitorData(params)

    suspend fun sendGuestVisitorData(params: VisitorDataInput) = accountService.sendGuestVisitorData(params)

    suspend fun getOnlineUser() = accountService.getOnlineUser()

    suspend fun getPromoteNotice() = accountService.getPromoteNotice()

    suspend fun getUserValidateCodeEnable(loginName: String): Response<ValidCodeEnableOutput> {
        return accountService.getUserValidateCodeEnable(loginName)
    }

    suspend fun verifyThirdLoginChannel(params: VerifyThirdLoginInput): VerifyThirdLoginChannelOutput {
        return accountService.verifyThirdLoginChannel(params)
    }

    suspend fun checkExistAccount(loginName: String): CheckExistAccountOutput {
        return accountService.checkExistAccount(loginName)
    }
    
    suspend fun getAgentNegativeProfit() = accountService.getAgentNegativeProfit()

    /**
     * The platform id is fetched from AppConfigManager at call time, so each request carries
     * whatever id it returns then.
     */
    suspend fun sendSms(account: String): SendSmsOutput {
        return accountService.sendSms(
            mapOf(
                "platformId" to AppConfigManager.getPlatformId(),
                "phone" to account
            )
        )
    }

    /**
     * userActionType is sent under the key validCodeIdentity, and validCode is sent alongside it.
     */
    suspend fun sendOtp(account: String, userActionType: String, validCode: String): BaseResponseData {
        return accountService.sendOtp(
            mapOf(
                "validAccount" to account,
                "validCodeIdentity" to userActionType,
                "validCode" to validCode
            )
        )
    }

    /**
     * Builds the same two-key body as checkOtpForResetPassword and changeVerifiedPhone; only the
     * service method differs.
     */
    suspend fun checkOtp(account: String, securityCode: String): BaseResponseData {
        return accountService.checkOtp(
            mapOf(
                "validAccount" to account,
                "securityCode" to securityCode
            )
        )
    }

    suspend fun checkOtpForResetPassword(account: String, securityCode: String): BaseResponseData {
        return accountService.checkOtpForResetPassword(
            mapOf(
                "validAccount" to account,
                "securityCode" to securityCode
            )
        )
    }

    /**
     * The account goes out under phoneNumber, while the OTP calls send it as validAccount.
     */
    suspend fun resetPassword(newPassword: String, account: String): BaseResponseData {
        return accountService.resetPassword(
            mapOf(
                "password" to newPassword,
                "phoneNumber" to account
            )
        )
    }

    suspend fun bindingThirdChannel(params: BindingThirdChannelInput): BaseResponseData {
        return accountService.bindingThirdChannel(params)
    }

    suspend fun changeVerifiedPhone(account: String, securityCode: String): BaseResponseData {
        return accountService.changeVerifiedPhone(
            mapOf(
                "validAccount" to account,
                "securityCode" to securityCode
            )
        )
    }

    /**
     * Sends only the fund password, under the key fundPwd.
     */
    suspend fun hideInfo(fundPassword: String): BaseResponseData {
        return accountService.hideInfo(
            mapOf(
                "fundPwd" to fundPassword
            )
        )
    }

    /**
     * Builds the same five-key body as registerWithOtp without the optional fields, but returns
     * the parsed LoginOutput directly rather than a Response.
     */
    suspend fun activeOtp(userName: String, password: String, securityCode: String, deviceSn: String): LoginOutput {
        return accountService.activeOtp(
            mapOf(
                "userName" to userName,
                "password" to password,
                "validAccount" to securityCode,
                "deviceSn" to deviceSn,
                "loginSrc" to "2"
            )
        )
    }
}
