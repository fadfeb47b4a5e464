/*
 * Runs a captcha verification through the repository and exposes the outcome as state.
 * verifyCaptcha calls hCaptchaVerify when the app config's captchaType is "HCAP" and captchaVerify
 * otherwise, and passes that call to collectApiResult together with _state. The state starts as
 * null. captchaVerifyResult drops that null and casts each later value to
 * RepoApiResult<CaptchaVerifyOutput>.
 */
package app.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CaptchaVerifyOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.CaptchaVerifyInput
import org.sytavik.wbpalmstar.uex11818.base.model.repository.CaptchaRepository

class CaptchaViewModel(private val captchaRepository: CaptchaRepository) : ApiResultCollector() {
    private val _state: MutableStateFlow<Any?> = MutableStateFlow(null)
    val state = _state.asStateFlow()

    fun verifyCaptcha(captchaVerifyInput: CaptchaVerifyInput) {
        collectApiResult(_state) {
            // The config is read each time this block runs, so a changed captchaType applies from
            // the next verification.
            if (AppConfigManager.appConfig.captchaType == "HCAP") captchaRepository.hCaptchaVerify(
                captchaVerifyInput
            ) else captchaRepository.captchaVerify(
                input = captchaVerifyInput
            )
        }
    }

    /** The verification's results, under the name the register screen reads them by (null: none yet). */
    @Suppress("UNCHECKED_CAST")
    val captchaVerifyResult: Flow<RepoApiResult<CaptchaVerifyOutput>>
        get() = state.filterNotNull().map { it as RepoApiResult<CaptchaVerifyOutput> }
}
