package app.viewmodel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.sytavik.wbpalmstar.uex11818.base.model.data.request.YuebaoDepositHistoryRequest
import org.sytavik.wbpalmstar.uex11818.base.model.repository.YuebaoRepository

class YuebaoViewModel(
    private val yuebaoRepository: YuebaoRepository,
) : ApiResultCollector() {

    /**
     * Each state starts as null, so observers see null until a load delivers a value. Callers get
     * only the read-only view.
     */
    private val moneyState = MutableStateFlow<Any?>(null)
    val money: StateFlow<Any?> = moneyState.asStateFlow()

    private val depositInfoState = MutableStateFlow<Any?>(null)
    val depositInfo: StateFlow<Any?> = depositInfoState.asStateFlow()

    private val historyState = MutableStateFlow<Any?>(null)
    val history: StateFlow<Any?> = historyState.asStateFlow()

    private val transferInState = MutableStateFlow<Any?>(null)
    val transferIn: StateFlow<Any?> = transferInState.asStateFlow()

    private val transferOutState = MutableStateFlow<Any?>(null)
    val transferOut: StateFlow<Any?> = transferOutState.asStateFlow()

    private val claimedState = MutableStateFlow<Any?>(null)
    val claimed: StateFlow<Any?> = claimedState.asStateFlow()

    fun loadMoney() {
        collectApiResult(moneyState) { yuebaoRepository.getYuebaoMoney() }
    }

    fun loadDepositInfo() {
        collectApiResult(depositInfoState) { yuebaoRepository.getYuebaoDepositInfo() }
    }

    fun loadHistory(request: YuebaoDepositHistoryRequest) {
        collectApiResult(historyState) { yuebaoRepository.getYuebaoDepositHistory(request) }
    }

    /**
     * The amount is sent as the raw string under key "money", unparsed and unchecked, so the
     * caller must format it.
     */
    fun transferIn(money: String) {
        collectApiResult(transferInState) { yuebaoRepository.transferIn(mapOf("money" to money)) }
    }

    fun transferOut(money: String) {
        collectApiResult(transferOutState) { yuebaoRepository.transferOut(mapOf("money" to money)) }
    }

    /**
     * queryDate is passed through unchanged, with no format check.
     */
    fun loadClaimed(queryDate: String) {
        collectApiResult(claimedState) { yuebaoRepository.claimed(mapOf("queryDate" to queryDate)) }
    }
}
