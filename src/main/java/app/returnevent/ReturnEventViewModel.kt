/*
 * Loads a return-event page and exposes its parts as read-only state flows, and sends apply-all,
 * apply-single and game info requests through the same repository. Each public method builds a
 * flow that calls the repository on Dispatchers.IO, maps the raw response to a RepoApiResult
 * Success or Error, and hands it to the inherited next with three handlers. The handlers launch in
 * viewModelScope and write only their own private MutableStateFlow, which the UI reads through the
 * matching asStateFlow view. Every state starts as null, so null means no request has reported
 * into it yet.
 */
package app.returnevent

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ReturnEventRewardLog
import androidx.lifecycle.viewModelScope
import app.core.NavRoutes
import app.coroutine.JsonUtils
import app.viewmodel.ApiResultCollector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DalvoVexInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetReturnEventOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.ActivityRewardRepository

/**
 * 返赠彩金页面 ViewModel
 * 对接: getReturnEvent, getDalvoVexInfo, applyAllAward, applySingleAward
 */
class ReturnEventViewModel(
    private val returnEventRepository: ActivityRewardRepository,
) : ApiResultCollector() {

    /**
     * Besides the reward log list, this state carries the Loading and Error outcomes of the whole
     * loadReturnEvent call. The date, ranking, bet, recharge and end-time flows change only on
     * success, so after an error they keep their previous values.
     */
    private val _rewardLogState = MutableStateFlow<RepoApiResult<List<ReturnEventRewardLog>?>?>(null)
    val rewardLogFlow: StateFlow<RepoApiResult<List<ReturnEventRewardLog>?>?> = _rewardLogState.asStateFlow()

    /** 活动日期 (Pair<startDate, endDate>) */
    private val _eventDateState = MutableStateFlow<Pair<String?, String?>?>(null)
    /**
     * Stays null until the first successful load. After that it is a Pair even when both dates are
     * missing, so null and Pair(null, null) mean different things to observers.
     */
    val eventDateFlow: StateFlow<Pair<String?, String?>?> = _eventDateState.asStateFlow()

    /** 排名信息 (Pair<nowRanking, maxRanking>) */
    private val _rankingState = MutableStateFlow<Pair<String?, String?>?>(null)
    val rankingFlow: StateFlow<Pair<String?, String?>?> = _rankingState.asStateFlow()

    /** 有效投注 (Pair<validBetAmount, rankUpValidBetAmount>) */
    private val _validBetState = MutableStateFlow<Pair<Double?, Double?>?>(null)
    val validBetFlow: StateFlow<Pair<Double?, Double?>?> = _validBetState.asStateFlow()

    /** 一键领取状态 */
    private val _applyAllState = MutableStateFlow<RepoApiResult<BaseResponseData?>?>(null)
    val applyAllFlow: StateFlow<RepoApiResult<BaseResponseData?>?> = _applyAllState.asStateFlow()

    /** 单项领取状态 */
    private val _singleAwardState = MutableStateFlow<RepoApiResult<BaseResponseData?>?>(null)
    val singleAwardFlow: StateFlow<RepoApiResult<BaseResponseData?>?> = _singleAwardState.asStateFlow()

    /** 游戏信息状态 */
    private val _dalvoVexInfoState = MutableStateFlow<RepoApiResult<DalvoVexInfoOutput?>?>(null)
    val dalvoVexInfoFlow: StateFlow<RepoApiResult<DalvoVexInfoOutput?>?> = _dalvoVexInfoState.asStateFlow()

    /** 充值信息 (Pair<minRechAmount, userRechAmount>) */
    private val _rechargeState = MutableStateFlow<Pair<Long?, Long?>?>(null)
    val rechargeFlow: StateFlow<Pair<Long?, Long?>?> = _rechargeState.asStateFlow()

    /** 活动结束时间 */
    private val _eventPageEndState = MutableStateFlow<Long?>(null)
    val eventPageEndFlow: StateFlow<Long?> = _eventPageEndState.asStateFlow()

    /**
     * 获取返赠彩金活动信息
     */
    fun loadReturnEvent() {
        // The repository call sits inside flow, so it runs when the flow is collected, not when
        // loadReturnEvent is called. flowOn moves that call and the mapping below onto
        // Dispatchers.IO.
        val flow = flow {
            emit(returnEventRepository.getReturnEvent())
        }.flowOn(Dispatchers.IO).map { warper ->
            if (warper.isSuccessful) {
                val body = warper.body()
                // An HTTP success can still be a failure. A missing body, or one whose isSuccess()
                // is false, becomes an Error built from warper.toErrorOutput(), with the body kept
                // as its data.
                if (body == null || !body.isSuccess()) {
                    RepoApiResult.Error(warper.toErrorOutput(), body)
                } else {
                    RepoApiResult.Success(body)
                }
            } else {
                // The error text is read once into errStr, and both parses below reuse that string
                // instead of reading errorBody again.
                val errStr = warper.errorBody()?.string()
                // When non-blank error text parses as ErrorOutput, statusCode is overwritten with
                // the HTTP code. For example, a 400 response yields an ErrorOutput whose
                // statusCode is 400, whatever the JSON held.
                val error = if (errStr.isNullOrBlank()) null else JsonUtils.fromJson(
                    errStr, NavRoutes.moshi, ErrorOutput::class.java
                )?.apply { statusCode = warper.code() }
                // The same text is parsed a second time as GetReturnEventOutput, so any fields it
                // shares with a normal response travel with the error as data.
                val data = if (errStr.isNullOrBlank()) null else JsonUtils.fromJson(
                    errStr, NavRoutes.moshi, GetReturnEventOutput::class.java
                )
                // Blank error text, or text for which fromJson returns null, falls back to an
                // empty ErrorOutput(). For example, a 502 with an empty body gives
                // Error(ErrorOutput(), null) with no status code set.
                if (error == null)
                    RepoApiResult.Error(ErrorOutput(), data)
                else
                    RepoApiResult.Error(error, data)
            }
        }.flowOn(Dispatchers.IO)

        // The handlers are passed by function reference. Their signatures take only the
        // ErrorOutput, so the Error they store carries no data.
        flow.next(
            onLoading = ::onReturnEventLoading,
            onError = ::onReturnEventError,
            onSuccess = ::onReturnEventSuccess,
        )
    }

    private fun onReturnEventLoading() {
        viewModelScope.launch { _rewardLogState.emit(RepoApiResult.Loading) }
    }

    private fun onReturnEventError(error: ErrorOutput) {
        viewModelScope.launch { _rewardLogState.emit(RepoApiResult.Error(error)) }
    }

    /**
     * If data or its t is null, every pair is still emitted as Pair(null, null), the end time as
     * null and the log as Success(null). StateFlow skips a value equal to the current one, so
     * reloading identical data does not notify collectors again.
     */
    private fun onReturnEventSuccess(data: GetReturnEventOutput?) {
        viewModelScope.launch {
            // The emits run in order, so by the time rewardLogFlow turns Success, the date, end
            // time, ranking and bet flows already hold the new values, while recharge is set just
            // after.
            val t = data?.t
            // 活动日期
            _eventDateState.emit(Pair(t?.startDate, t?.endDate))
            // 活动结束时间
            _eventPageEndState.emit(t?.eventPageEndTime)
            // 排名
            _rankingState.emit(Pair(t?.nowRanking, t?.maxRanking))
            // 有效投注
            _validBetState.emit(Pair(t?.validBetAmount, t?.rankUpValidBetAmount))
            // 领取记录
            _rewardLogState.emit(RepoApiResult.Success(t?.rewardLogVOList))
            // 充值信息
            _rechargeState.emit(Pair(t?.minRechAmount, t?.userRechAmount))
        }
    }

    /** 一键领取 */
    fun applyAllAward() {
        // Uses the same request and response mapping as loadReturnEvent, except that the error
        // text is parsed as BaseResponseData and the result goes to applyAllFlow.
        val flow = flow {
            emit(returnEventRepository.applyAllAward())
        }.flowOn(Dispatchers.IO).map { warper ->
            if (warper.isSuccessful) {
                val body = warper.body()
                if (body == null || !body.isSuccess()) {
                    RepoApiResult.Error(warper.toErrorOutput(), body)
                } else {
                    RepoApiResult.Success(body)
                }
            } else {
                val errStr = warper.errorBody()?.string()
                val error = if (errStr.isNullOrBlank()) null else JsonUtils.fromJson(
                    errStr, NavRoutes.moshi, ErrorOutput::class.java
                )?.apply { statusCode = warper.code() }
                val data = if (errStr.isNullOrBlank()) null else JsonUtils.fromJson(
                    errStr, NavRoutes.moshi, BaseResponseData::class.java
                )
                if (error == null)
                    RepoApiResult.Error(ErrorOutput(), data)
                else
                    RepoApiResult.Error(error, data)
            }
        }.flowOn(Dispatchers.IO)

        flow.next(
            onLoading = ::onApplyAllLoading,
            onError = ::onApplyAllError,
            onSuccess = ::onApplyAllSuccess,
        )
    }

    /**
     * Loading replaces any earlier Success or Error, so an older result is no longer visible once
     * this runs.
     */
    private fun onApplyAllLoading() {
        viewModelScope.launch { _applyAllState.emit(RepoApiResult.Loading) }
    }

    private fun onApplyAllError(error: ErrorOutput) {
        viewModelScope.launch { _applyAllState.emit(RepoApiResult.Error(error)) }
    }

    private fun onApplyAllSuccess(data: BaseResponseData?) {
        viewModelScope.launch { _applyAllState.emit(RepoApiResult.Success(data)) }
    }

    /** 单项领取 */
    fun applySingleAward(rewardId: String) {
        // rewardId is passed to the repository unchanged. Any rejection of it comes back through
        // the same mapping as the other requests.
        val flow = flow {
            emit(returnEventRepository.applySingleAward(rewardId))
        }.flowOn(Dispatchers.IO).map { warper ->
            if (warper.isSuccessful) {
                val body = warper.body()
                if (body == null || !body.isSuccess()) {
                    RepoApiResult.Error(warper.toErrorOutput(), body)
                } else {
                    RepoApiResult.Success(body)
                }
            } else {
                val errStr = warper.errorBody()?.string()
                val error = if (errStr.isNullOrBlank()) null else JsonUtils.fromJson(
                    errStr, NavRoutes.moshi, ErrorOutput::class.java
                )?.apply { statusCode = warper.code() }
                val data = if (errStr.isNullOrBlank()) null else JsonUtils.fromJson(
                    errStr, NavRoutes.moshi, BaseResponseData::class.java
                )
                if (error == null)
                    RepoApiResult.Error(ErrorOutput(), data)
                else
                    RepoApiResult.Error(error, data)
            }
        }.flowOn(Dispatchers.IO)

        // singleAwardFlow is one shared state for all ids, so it does not record which rewardId a
        // result belongs to; the caller has to track that.
        flow.next(
            onLoading = ::onApplySingleAwardLoading,
            onError = ::onApplySingleAwardError,
            onSuccess = ::onApplySingleAwardSuccess,
        )
    }

    private fun onApplySingleAwardLoading() {
        viewModelScope.launch { _singleAwardState.emit(RepoApiResult.Loading) }
    }

    private fun onApplySingleAwardError(error: ErrorOutput) {
        viewModelScope.launch { _singleAwardState.emit(RepoApiResult.Error(error)) }
    }

    /**
     * A successful claim updates only singleAwardFlow. rewardLogFlow shows the change only after
     * loadReturnEvent is called again.
     */
    private fun onApplySingleAwardSuccess(data: BaseResponseData?) {
        viewModelScope.launch { _singleAwardState.emit(RepoApiResult.Success(data)) }
    }

    /** 获取游戏信息 */
    fun loadDalvoVexInfo() {
        val flow = flow {
            emit(returnEventRepository.getDalvoVexInfo())
        }.flowOn(Dispatchers.IO).map { warper ->
            if (warper.isSuccessful) {
                val body = warper.body()
                if (body == null || !body.isSuccess()) {
                    RepoApiResult.Error(warper.toErrorOutput(), body)
                } else {
                    RepoApiResult.Success(body)
                }
            } else {
                // Uses the same mapping as loadReturnEvent, with the error text parsed as
                // DalvoVexInfoOutput.
                val errStr = warper.errorBody()?.string()
                val error = if (errStr.isNullOrBlank()) null else JsonUtils.fromJson(
                    errStr, NavRoutes.moshi, ErrorOutput::class.java
                )?.apply { statusCode = warper.code() }
                val data = if (errStr.isNullOrBlank()) null else JsonUtils.fromJson(
                    errStr, NavRoutes.moshi, DalvoVexInfoOutput::class.java
                )
                if (error == null)
                    RepoApiResult.Error(ErrorOutput(), data)
                else
                    RepoApiResult.Error(error, data)
            }
        }.flowOn(Dispatchers.IO)

        // Results land in dalvoVexInfoFlow, which is separate from the return-event states, so
        // this call does not touch any flow that loadReturnEvent writes.
        flow.next(
            onLoading = ::onDalvoVexInfoLoading,
            onError = ::onDalvoVexInfoError,
            onSuccess = ::onDalvoVexInfoSuccess,
        )
    }

    private fun onDalvoVexInfoLoading() {
        viewModelScope.launch { _dalvoVexInfoState.emit(RepoApiResult.Loading) }
    }

    private fun onDalvoVexInfoError(error: ErrorOutput) {
        viewModelScope.launch { _dalvoVexInfoState.emit(RepoApiResult.Error(error)) }
    }

    /**
     * Success(null) occurs when the handler receives null, so observers must handle a successful
     * result that has no data.
     */
    private fun onDalvoVexInfoSuccess(data: DalvoVexInfoOutput?) {
        viewModelScope.launch { _dalvoVexInfoState.emit(RepoApiResult.Success(data)) }
    }
}
