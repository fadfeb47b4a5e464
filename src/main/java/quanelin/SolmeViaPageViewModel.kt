/*
 * Holds the bet page's selection and amount state, passes one-off UI signals, and loads and
 * reshapes analysis results. Each emit method launches a coroutine in viewModelScope that pushes a
 * value onto a private MutableSharedFlow, and screens listen through the matching read-only flow.
 * getAnalysisResult wraps the repository call in ErrorMappingFlow, which turns each Retrofit
 * Response into a RepoApiResult. On success it stores the output in both GardeLixManager and the
 * repository. mixAnalysisResult reads the repository's current value, so it leaves the list empty
 * until a result has been stored.
 */
package quanelin

import android.util.Log
import androidx.lifecycle.viewModelScope
import solmevia.SolmeViaViewModel
import app.core.NavRoutes
import coroutine.CoroutineHandlers
import app.coroutine.JsonUtils
import event.BetEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.GardeLixConfigDetail
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GardeLixManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.BetInfoEntity
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.repository.AnalysisResultRepository
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.network.result.analysis.AnalysisResultOutput
import retrofit2.Response
import app.viewmodel.ApiResultCollector
import kotlinx.coroutines.Dispatchers

/**
 * The repository both makes the network call and holds the last stored analysis output.
 */
class SolmeViaPageViewModel(
    private val analysisResultRepository: AnalysisResultRepository,
) : SolmeViaViewModel() {


    var minBet = "0"

    var maxBet = "0"

    // 投注类型
    var selectedBetType: String? = ""

    // 选择的位置
    var selectedPosition: String? = ""

    // 选择的号码
    var selectedNumber: String? = ""

    var lastUpdateTime = 0L
    var autoRefresh = false
    var isPageScrolling = false
    var lastRequestTime = 0L

    var betRange: Pair<String?, GardeLixConfigDetail.SubPlayInfo?>? = null

    // 选中的tab
    var selectedTab = 1

    var betInfo: BetInfoEntity = BetInfoEntity()

    var stakeAmount = 0.0
    var winAmount = 0.0

    /**
     * These flows are created with no replay and no buffer. An emit waits until every current
     * subscriber has taken the value, and a value emitted while nothing is collecting is dropped,
     * not delivered later. Launching each emit keeps callers from suspending.
     */
    private val _event = MutableSharedFlow<BetEvent>()
    val eventFlow = _event.asSharedFlow()
    fun emitEvent(event: BetEvent) {
        // Only this emitter and emitRefreshAll add CoroutineHandlers.handler() to the launch
        // context.
        viewModelScope.launch(CoroutineHandlers.handler()) { _event.emit(event) }
    }

    private val _loading = MutableSharedFlow<Boolean>()
    val loadingFlow = _loading.asSharedFlow()
    fun emitLoading(isLoading: Boolean) {
        viewModelScope.launch { _loading.emit(isLoading) }
    }

    /**
     * Signal flows like this one carry a fresh Any() because only the arrival matters, not the
     * value.
     */
    private val _refresh = MutableSharedFlow<Any>()
    val refreshFlow = _refresh.asSharedFlow()
    fun emitRefresh() {
        viewModelScope.launch { _refresh.emit(Any()) }
    }

    private val _reset = MutableSharedFlow<Any>()
    val resetFlow = _reset.asSharedFlow()
    fun emitReset() {
        viewModelScope.launch { _reset.emit(Any()) }
    }

    private val _enabled = MutableSharedFlow<Boolean>()
    val enabledFlow = _enabled.asSharedFlow()
    fun emitEnabled(enabled: Boolean) {
        viewModelScope.launch { _enabled.emit(enabled) }
    }

    private val _range = MutableSharedFlow<Pair<Boolean, Boolean>>()
    val rangeFlow = _range.asSharedFlow()
    /**
     * For example, emitRange(true, false) delivers Pair(true, false) to rangeFlow collectors.
     */
    fun emitRange(firstBoolean: Boolean, secondBoolean: Boolean) {
        viewModelScope.launch { _range.emit(Pair(firstBoolean, secondBoolean)) }
    }

    private val _clear = MutableSharedFlow<Any>()
    val clearFlow = _clear.asSharedFlow()
    fun emitClear() {
        viewModelScope.launch { _clear.emit(Any()) }
    }

    private val _mix = MutableSharedFlow<Any>()
    val mixFlow = _mix.asSharedFlow()
    fun emitMix() {
        viewModelScope.launch { _mix.emit(Any()) }
    }


    private val _update = MutableSharedFlow<Any>()
    val updateFlow = _update.asSharedFlow()
    fun emitUpdate() {
        viewModelScope.launch { _update.emit(Any()) }
    }

    private val _refreshAll = MutableSharedFlow<Any>()
    val refreshAllFlow = _refreshAll.asSharedFlow()
    fun emitRefreshAll() {
        // Emits from Dispatchers.Default instead of the scope's own dispatcher, so the hand-off to
        // collectors starts off the main thread.
        viewModelScope.launch(Dispatchers.Default + CoroutineHandlers.handler()) { _refreshAll.emit(Any()) }
    }

    private val _loadingFlag = MutableSharedFlow<Boolean>()
    val loadingFlag = _loadingFlag.asSharedFlow()
    /**
     * The value emitted is the caller's argument, and the autoRefresh field is left unchanged
     * here.
     */
    fun emitAutoRefreshFlag(autoRefresh: Boolean) {
        viewModelScope.launch { _loadingFlag.emit(autoRefresh) }
    }



    /**
     * The result is written to both GardeLixManager and the repository, so readers of either
     * see the same output after a successful call. On error, both keep their previous value.
     */
    fun getAnalysisResult() {
        // Both the repository call and the mapping run in the context from Dispatchers.IO, not the
        // caller's.
        val flow =
            ErrorMappingFlow(
                flow { emit(analysisResultRepository.getAnalysisResult()) }.flowOn(Dispatchers.IO),
                this
            ).flowOn(Dispatchers.IO)
        // The onSuccess value is cast to AnalysisResultOutput? before it goes to GardeLixManager,
        // while the repository setter receives it uncast. onError only logs the message.
        flow.next(
            onError = {
                Log.e("GameSolmeViaPageVM", "getAnalysisResult error = ${it.msg}")
            },
            onSuccess = {
                GardeLixManager.analysisResultOutput = it as AnalysisResultOutput?
                analysisResultRepository.setAnalysisResultOutput(it)
            }
        )
    }


    /**
     * Returns the repository's holder itself, the same one mixAnalysisResult reads through .value.
     */
    fun getAnalysisResultOutput() = analysisResultRepository.analysisResultOutput

    fun mixAnalysisResult() {
        // Clearing first means that a missing value, missing data or all-empty parts leave the
        // list empty, with no entries left over from an earlier call.
        GardeLixManager.mixAnalysisResult.clear()

        analysisResultRepository.analysisResultOutput.value?.data?.let {

            // Parts are added in the fixed order unit, dozen, hundred, thousand, and any null or
            // empty part is skipped. For example, if only unit and hundred have content, the list
            // ends with those two entries in that order.
            if (it.t?.unit?.isNotEmpty() == true) {
                GardeLixManager.mixAnalysisResult.add(it.t?.unit!!)
            }
            if (it.t?.dozen?.isNotEmpty() == true) {
                GardeLixManager.mixAnalysisResult.add(it.t?.dozen!!)
            }
            if (it.t?.hundred?.isNotEmpty() == true) {
                GardeLixManager.mixAnalysisResult.add(it.t?.hundred!!)
            }
            if (it.t?.thousand?.isNotEmpty() == true) {
                GardeLixManager.mixAnalysisResult.add(it.t?.thousand!!)
            }

        }

    }


    // Maps each raw response to a RepoApiResult, parsing the error body when the call failed.
    class ErrorMappingFlow(
        private val source: Flow<Response<*>>,
        private val apiCollector: ApiResultCollector
    ) : Flow<RepoApiResult<BaseResponseData>> {

        @Suppress("UNCHECKED_CAST")
        override suspend fun collect(collector: FlowCollector<RepoApiResult<BaseResponseData>>) {
            // Every response from source goes through a fresh RepoResultCollector, which emits
            // exactly one RepoApiResult downstream for each response.
            source.collect(RepoResultCollector(collector, apiCollector))
        }

        internal class RepoResultCollector(
            private val downstream: FlowCollector<RepoApiResult<BaseResponseData>>,
            private val apiCollector: ApiResultCollector
        ) : FlowCollector<Response<*>> {
            override suspend fun emit(value: Response<*>) {
                // There are three outcomes. A 2xx reply whose body reports success becomes
                // Success. A 2xx reply with a failing or null body becomes Error, with the body
                // kept as payload. Any other status becomes Error built from the error body.
                val resultValue = when {
                    value.isSuccessful -> {
                        // A null body leaves data null, so data?.isSuccess() == true is false and
                        // the reply takes the Error branch.
                        val data = value.body() as BaseResponseData?
                        if (data?.isSuccess() == true) {
                            RepoApiResult.Success(data)
                        } else {
                            RepoApiResult.Error(value.toErrorOutput(), data)
                        }
                    }

                    else -> {
                        // The error body is read into a string once and reused for both parses
                        // below, because a response body stream can only be consumed once.
                        val errorBody = value.errorBody()?.string()
                        // If the text is null or blank, or fromJson returns null, the elvis falls
                        // back to ErrorOutput(). For example, a 500 reply with an empty body gives
                        // Error(ErrorOutput(), null), while a 404 with a parsable body gives
                        // statusCode 404.
                        val errorOutput = errorBody?.let {
                            if (it.isNotBlank()) {
                                JsonUtils.fromJson(
                                    it,
                                    NavRoutes.moshi,
                                    ErrorOutput::class.java
                                )?.apply {
                                    // statusCode is copied from value.code() only when the body
                                    // parses. The ErrorOutput() fallback keeps its own default.
                                    this.statusCode = value.code()
                                }
                            } else {
                                null
                            }
                        } ?: ErrorOutput()
                        RepoApiResult.Error(
                            errorOutput,
                            errorBody?.let {
                                // The same text is parsed a second time as AnalysisResultOutput
                                // and becomes the Error payload, so the Error carries any result
                                // fields present in the error reply. Null or blank text gives a
                                // null payload.
                                if (it.isNotBlank()) {
                                    JsonUtils.fromJson(
                                        it,
                                        NavRoutes.moshi,
                                        AnalysisResultOutput::class.java
                                    )
                                } else {
                                    null
                                }
                            }
                        )
                    }
                }
                // Suspends until the downstream collector has handled the mapped result, so
                // results leave in the same order the responses arrived.
                downstream.emit(resultValue)
            }
        }
    }

    /** The bet count of the picks, as the page last counted it (kept in lastRequestTime). */
    fun getWinAmountValue(): Long = lastRequestTime

    /** The most one stroke wins: the play's odds shown on the page. */
    val betContent: Double? get() = winAmount

    /** Set once the banned game's category dialog was shown, so it shows once per screen. */
    var hasSelection = false

    companion object
}
