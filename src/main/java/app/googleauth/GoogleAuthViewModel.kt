/*
 * Runs three Google-code requests through the repository and publishes each outcome as a read-only
 * StateFlow. Every method calls the inherited collectApiResult on its own private flow, with a
 * lambda that makes the repository call. Callers observe googleCode, bindResult and unbindResult.
 */
package app.googleauth

import app.viewmodel.ApiResultCollector
import org.sytavik.wbpalmstar.uex11818.base.model.repository.GoogleCodeRepository
import kotlinx.coroutines.flow.asStateFlow
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.network.result.GoogleCodeOutput
import kotlinx.coroutines.flow.MutableStateFlow

class GoogleAuthViewModel constructor(
    private val repository: GoogleCodeRepository
) : ApiResultCollector() {

    /**
     * Null until the first fetch, so observers can tell that no request has been made yet.
     */
    private val _googleCode = MutableStateFlow<RepoApiResult<GoogleCodeOutput>?>(null)
    val googleCode = _googleCode.asStateFlow()

    private val _bindResult = MutableStateFlow<RepoApiResult<BaseResponseData>?>(null)
    val bindResult = _bindResult.asStateFlow()

    /**
     * Bind and unbind write to separate flows, so one outcome never overwrites the other.
     */
    private val _unbindResult = MutableStateFlow<RepoApiResult<BaseResponseData>?>(null)
    val unbindResult = _unbindResult.asStateFlow()

    fun fetchGoogleCode() {
        _googleCode.collectApiResult { repository.getGoogleCode() }
    }

    fun bindGoogleAccount(code: String, password: String) {
        _bindResult.collectApiResult { repository.bindGoogleCode(code, password) }
    }

    fun unbindGoogleAccount(code: String, password: String) {
        _unbindResult.collectApiResult { repository.unBindGoogleCode(code, password) }
    }
}
