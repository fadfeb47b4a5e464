/*
 * Backs the Yuebao balance screens: each action method pairs one repository call with its own
 * MutableStateFlow of RepoApiResult through the inherited collectApiResult extension, and the UI
 * observes the matching read-only StateFlow. Every state is nullable and starts at null, which
 * marks that no request has been made yet. Transfers and the claimed query send their single
 * argument as a one-entry map body.
 */
package app.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onStart
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.data.request.YuebaoDepositHistoryRequest
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoDepositHistoryOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoDepositInfoData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoMoneyData
import org.sytavik.wbpalmstar.uex11818.base.model.repository.YuebaoRepository

class YuebaoViewModel(
    private val yuebaoRepository: YuebaoRepository,
) : ApiResultCollector() {

    private val moneyState = MutableStateFlow<RepoApiResult<YuebaoMoneyData>?>(null)
    val money: StateFlow<RepoApiResult<YuebaoMoneyData>?> = moneyState.asStateFlow()

    private val depositInfoState = MutableStateFlow<RepoApiResult<YuebaoDepositInfoData>?>(null)
    val depositInfo: StateFlow<RepoApiResult<YuebaoDepositInfoData>?> = depositInfoState.asStateFlow()

    private val historyState = MutableStateFlow<RepoApiResult<YuebaoDepositHistoryOutput>?>(null)
    val history: StateFlow<RepoApiResult<YuebaoDepositHistoryOutput>?> = historyState.asStateFlow()

    private val transferInState = MutableStateFlow<RepoApiResult<BaseResponseData>?>(null)
    val transferIn: StateFlow<RepoApiResult<BaseResponseData>?> = transferInState.asStateFlow()

    private val transferOutState = MutableStateFlow<RepoApiResult<BaseResponseData>?>(null)
    val transferOut: StateFlow<RepoApiResult<BaseResponseData>?> = transferOutState.asStateFlow()

    private val claimedState = MutableStateFlow<RepoApiResult<BaseResponseData>?>(null)
    /**
     * Exposed under the name receiveResult, although its backing state is filled by loadClaimed.
     */
    val receiveResult: StateFlow<RepoApiResult<BaseResponseData>?> = claimedState.asStateFlow()

    fun loadMoney() {
        moneyState.collectApiResult { yuebaoRepository.getYuebaoMoney() }
    }

    fun loadDepositInfo() {
        depositInfoState.collectApiResult { yuebaoRepository.getYuebaoDepositInfo() }
    }

    /** The deposit info's result states; collecting it requests the deposit info. */
    @JvmName("requestDepositInfo")
    fun getDepositInfo(): Flow<RepoApiResult<YuebaoDepositInfoData>?> = depositInfo.onStart { loadDepositInfo() }

    fun loadHistory(request: YuebaoDepositHistoryRequest) {
        historyState.collectApiResult { yuebaoRepository.getYuebaoDepositHistory(request) }
    }

    fun transferIn(money: String) {
        // The amount string goes into the body unchanged under the key money; no parsing or range
        // check happens in this class.
        transferInState.collectApiResult { yuebaoRepository.transferIn(mapOf("money" to money)) }
    }

    fun transferOut(money: String) {
        // Same one-entry body shape as transferIn, but written to transferOutState so an in result
        // and an out result never overwrite each other.
        transferOutState.collectApiResult { yuebaoRepository.transferOut(mapOf("money" to money)) }
    }

    fun loadClaimed(queryDate: String) {
        // queryDate is sent as given, with no format check here; its result surfaces through
        // receiveResult.
        claimedState.collectApiResult { yuebaoRepository.claimed(mapOf("queryDate" to queryDate)) }
    }
}
