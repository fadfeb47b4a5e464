package app.viewmodel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.CaptchaVerifyInput
import org.sytavik.wbpalmstar.uex11818.base.model.repository.CaptchaRepository

class CaptchaViewModel(private val captchaRepository: CaptchaRepository) : ApiResultCollector() {
    /**
     * Holds null until a verification result is set.
     */
    private val _state: MutableStateFlow<Any?> = MutableStateFlow(null)
    val state = _state.asStateFlow()

    fun verifyCaptcha(captchaVerifyInput: CaptchaVerifyInput) {
        _state.collectApiResult {
            // The captcha type is read on every call; any value other than "HCAP" uses
            // captchaVerify.
            if (AppConfigManager.appConfig.captchaType == "HCAP") captchaRepository.hCaptchaVerify(
                captchaVerifyInput
            ) else captchaRepository.captchaVerify(
                captchaVerifyInput = captchaVerifyInput
            )
        }
    }
}
