/*
 * Runs bet-report and bet-placement requests and publishes each outcome as a RepoApiResult in its
 * own StateFlow, which holds null until that request is first made. chaseBet and fetchWeekReport
 * build their pipelines by hand. They push Loading, call the repository and map the HTTP response
 * on the IO dispatcher, then write the result on the main dispatcher. fetchDailyReport, postBet
 * and postBetBatch instead pass a suspend block to collectApiResult, called on the matching
 * mutable state flow. Each hand-built call launches in viewModelScope, so overlapping calls write
 * to the same flow in the order they finish.
 */
package viewmodel

import androidx.lifecycle.viewModelScope
import di.moshi
import app.coroutine.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.BetBatchInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.BetInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam.ChaseBetAddInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.BetWeekReportData
import org.sytavik.wbpalmstar.uex11818.base.model.repository.BetRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.GameRepository

class BetReportViewModel(private val betRepository: BetRepository, private val gameRepository: GameRepository):ApiResultCollector() {

    private val _pending = MutableStateFlow<RepoApiResult<List<PendingBet>>?>(null)
    private val pending: StateFlow<RepoApiResult<List<PendingBet>>?> = _pending.asStateFlow()

    private val _error = MutableStateFlow(ErrorOutput())
    private val error = _error.asStateFlow()

    /**
     * The outer null means no daily report has been requested yet; the inner nullable type leaves
     * room for a missing report.
     */
    private val _dailyReport = MutableStateFlow<RepoApiResult<DailyReport?>?>(null)
    val dailyReport = _dailyReport.asStateFlow()
    private val _weekReport = MutableStateFlow<RepoApiResult<BetWeekReportData?>?>(null)
    val weekReport = _weekReport.asStateFlow()
    private val _chase = MutableStateFlow<RepoApiResult<Boolean?>?>(null)
    private val chase = _chase.asStateFlow()
    private val _chaseBet = MutableStateFlow<RepoApiResult<BaseResponseData?>?>(null)
    val chaseBet = _chaseBet.asStateFlow()
    private val _bet = MutableStateFlow<RepoApiResult<BaseResponseData>?>(null)
    val bet = _bet.asStateFlow()
    private val _betBatch = MutableStateFlow<RepoApiResult<BaseResponseData>?>(null)
    val betBatch = _betBatch.asStateFlow()


    fun chaseBet(chaseBetInput: ChaseBetAddInput) {
        flow { emit(betRepository.chaseBetAdd(chaseBetInput)) }
            .onStart {
                _chaseBet.emit(RepoApiResult.Loading)
            }
            .map { result ->
                if (result.isSuccessful) {
                    val okData = result.body()
                    // A 2xx reply can still report failure. For example, an HTTP 200 whose
                    // isSuccess() is false becomes an Error with the body attached as data, so the
                    // caller can still read it.
                    if (okData != null && okData.isSuccess()) {
                        RepoApiResult.Success(okData)
                    }else {
                        RepoApiResult.Error(toErrorOutput(result), okData)
                    }
                }else {
                    // 错误体解析
                    val errorJson = result.errorBody()?.string()
                    // The error body is read once into errorJson and reused for both parses,
                    // because an OkHttp response body can only be consumed once. A missing or
                    // blank body falls back to a default ErrorOutput with no statusCode set. For
                    // example, a 500 with an empty body yields Error(ErrorOutput(), null).
                    val parsedError =
                        errorJson?.takeIf { it.isNotBlank() }?.let { JsonUtils.fromJson(it, moshi, ErrorOutput::class.java) }
                            ?.apply { statusCode = result.code() }
                            ?: ErrorOutput()
                    // The same JSON is parsed again as BaseResponseData, so the Error also carries
                    // any payload fields the server sent.
                    val errData = errorJson?.takeIf { json -> json.isNotBlank() }
                        ?.let { json->
                            JsonUtils.fromJson(json, moshi, BaseResponseData::class.java)
                        }
                    RepoApiResult.Error(parsedError, errData)
                }
            }
            .flowOn(Dispatchers.IO)
            .onEach { _chaseBet.emit(it) }
            .catch {
                // 兜底异常
                val err = toErrorOutput(it)
                // catch comes after onEach, so it handles exceptions from the repository call, the
                // mapping and the parsing. It reports them on _chaseBet as an Error without data.
                _chaseBet.emit(RepoApiResult.Error(err))
            }
            .flowOn(Dispatchers.Main)
            .launchIn(viewModelScope)

    }

    fun fetchDailyReport(turnDate: String) {
        // The daily report body for turnDate is unwrapped with !!, so a null body throws inside
        // the block given to collectApiResult.
        _dailyReport.collectApiResult {
            val result = betRepository.getDailyReport(turnDate)
            result.body()!!
        }
    }

    fun fetchWeekReport() {
        // Follows the same steps as chaseBet, but takes no input and writes every state to
        // _weekReport.
        flow { emit(betRepository.getWeekReport()) }
            .onStart {
                _weekReport.emit(RepoApiResult.Loading)
            }
            .map { result ->
                if (result.isSuccessful) {
                    val okData = result.body()
                    if (okData != null && okData.isSuccess()) {
                        RepoApiResult.Success(okData)
                    }else {
                        RepoApiResult.Error(toErrorOutput(result), okData)
                    }
                }else {
                    // 错误体解析
                    val errorJson = result.errorBody()?.string()
                    val parsedError =
                        errorJson?.takeIf { it.isNotBlank() }?.let { JsonUtils.fromJson(it, moshi, ErrorOutput::class.java) }
                            ?.apply { statusCode = result.code() }
                            ?: ErrorOutput()
                    // Here the error JSON is parsed as BetWeekReportData, the same type the
                    // Success branch carries.
                    val errData = errorJson?.takeIf { json -> json.isNotBlank() }
                        ?.let { json->
                            JsonUtils.fromJson(json, moshi, BetWeekReportData::class.java)
                        }
                    RepoApiResult.Error(parsedError, errData)
                }
            }
            .flowOn(Dispatchers.IO)
            .onEach { _weekReport.emit(it) }
            .catch {
                // 兜底异常
                val err = toErrorOutput(it)
                _weekReport.emit(RepoApiResult.Error(err))
            }
            .flowOn(Dispatchers.Main)
            .launchIn(viewModelScope)
    }


    fun postBet(betInput: BetInput) {
        // Unlike fetchDailyReport, the repository result is returned as is, with no body
        // unwrapping.
        _bet.collectApiResult {
            gameRepository.postBet(betInput)
        }
    }

    fun postBetBatch(betBatchInput: BetBatchInput) {
        // Same as postBet, but sends the whole batch input in one repository call and reports on
        // _betBatch.
        _betBatch.collectApiResult {
            gameRepository.postBetBatch(betBatchInput)
        }
    }

    companion object
}
