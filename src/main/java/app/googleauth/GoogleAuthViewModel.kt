package app.googleauth

import app.viewmodel.ApiResultCollector
import org.sytavik.wbpalmstar.uex11818.base.model.repository.GoogleCodeRepository
import yl.j_2
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.network.result.GoogleCodeOutput
import yl.r0_2

class GoogleAuthViewModel constructor(
    private val repository: GoogleCodeRepository
) : ApiResultCollector() {

    /**
     * Each request type has its own holder, starting at null until its first result, so fetch,
     * bind and unbind outcomes never overwrite each other.
     */
    private val _googleCode = r0_2.a<RepoApiResult<GoogleCodeOutput>?>(null)
    val googleCode = j_2.c(_googleCode)

    private val _bindResult = r0_2.a<RepoApiResult<BaseResponseData>?>(null)
    val bindResult = j_2.c(_bindResult)

    private val _unbindResult = r0_2.a<RepoApiResult<BaseResponseData>?>(null)
    val unbindResult = j_2.c(_unbindResult)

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
