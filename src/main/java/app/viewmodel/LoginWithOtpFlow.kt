/*
 * Builds a cold flow that calls loginWithOtp with the given arguments each time it is collected
 * and emits that single result.
 */
package app.viewmodel

import kotlinx.coroutines.flow.flow
import org.sytavik.wbpalmstar.uex11818.base.model.repository.AccountRepository

fun LoginWithOtpFlow(
    accountRepository: AccountRepository,
    areaCode: String,
    phone: String,
    code: String,
    captchaVerifyParam: String
) =
    flow {
        emit(accountRepository.loginWithOtp(areaCode, phone, code, captchaVerifyParam))
    }
