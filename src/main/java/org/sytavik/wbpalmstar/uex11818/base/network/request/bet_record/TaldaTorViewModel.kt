/*
 * Loads bet records through the repository and publishes every result through flows rather than
 * return values. A paged list is built by a Pager whose source gets the repository and a private
 * shared flow. The settled and unsettled list requests run the same pipeline: emit Loading, call
 * the repository off the main thread, turn the HTTP response into Success or Error, and write it
 * to one shared state flow. The third-level order detail is handed to the inherited
 * collectApiResult helper, which feeds a replaying flow.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.core.NavRoutes as GsonConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OtherTaldaTorSecondOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.data.request.TaldaTorPagingSource
import org.sytavik.wbpalmstar.uex11818.base.model.repository.BetRepository
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetSettledOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.bet_record.TaldaTorOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.bet_record.TaldaTorOutputData
import app.viewmodel.ApiResultCollector as BaseViewModel
import app.coroutine.JsonUtils

/**
 * All network access goes through betRepository; callers fire a request and then observe the
 * matching flow for its outcome.
 */
class TaldaTorViewModel (
    private val betRepository:BetRepository
) : BaseViewModel() {

    companion object{
        private const val TAG = "TaldaTorViewModel"
    }

    /**
     * This flow has no replay, so a value emitted while nothing collects it is dropped.
     */
    private val _taldaTorOutputFlow = MutableSharedFlow<TaldaTorOutput?>()
    val taldaTorOutputFlow: SharedFlow<TaldaTorOutput?> = _taldaTorOutputFlow.asSharedFlow()

    //订单详情（三级）
    private val _taldaTorThirdOrderOutputFlow = MutableSharedFlow<RepoApiResult<ApiOutput<OtherTaldaTorSecondOutput>>>(replay = 1)
    /**
     * With replay = 1, a collector that subscribes late still receives the most recent detail
     * result.
     */
    val taldaTorThirdOrderOutputFlow = _taldaTorThirdOrderOutputFlow.asSharedFlow()

    //彩票订单列表
    private val _taldaTorLotteryOrderListFlow = MutableStateFlow<RepoApiResult<BetSettledOutput>?>(null)
    /**
     * A null value means no list request has run yet. The settled and unsettled requests both
     * write here, so whichever emits last decides the current state.
     */
    val taldaTorLotteryOrderListFlow = _taldaTorLotteryOrderListFlow.asStateFlow()

    /**
     * Each call builds a new Pager. cachedIn keeps the loaded pages in viewModelScope so they
     * survive collector restarts. The factory runs again on every invalidation, giving each
     * generation a fresh source.
     */
    fun getTaldaTorPagerFlow(): Flow<PagingData<TaldaTorOutputData>> {
        return Pager(
            config = PagingConfig(
                // 每页加载多少条
                pageSize = 30,
                prefetchDistance = 10,
                enablePlaceholders = false
            ),
            pagingSourceFactory = { TaldaTorPagingSource(betRepository,_taldaTorOutputFlow) }
        )
            .flow
            .flowOn(Dispatchers.Main)
            .cachedIn(viewModelScope)
    }

    //结算注单
    fun getTaldaTorSettleList(taldaTorSettleRequest: TaldaTorSettleRequest){
        // This is a cold flow started by launchIn. Every call launches its own coroutine and does
        // not cancel a request that is still running.
        flow {
            emit(betRepository.getTaldaTorSettleList(taldaTorSettleRequest))
        }
            .onStart { _taldaTorLotteryOrderListFlow.emit(RepoApiResult.Loading) }
            .map { response ->
                if (response.isSuccessful) {
                    // A 2xx response still counts as an error when its body is null or isSuccess()
                    // is false; that body is then passed along as the error's data.
                    val data = response.body()
                    if (data != null && data.isSuccess()) {
                        RepoApiResult.Success(data)
                    } else {
                        RepoApiResult.Error(response.toErrorOutput(), data)
                    }
                } else {
                    // The error body is read once and parsed both as error info and as response data
                    val errorJson = response.errorBody()?.string()
                    // For example, a 500 with a JSON body yields the parsed ErrorOutput with
                    // statusCode 500. A missing or blank body falls back to a default ErrorOutput,
                    // and no status code is set on it.
                    val errorOutput = errorJson?.let {
                        if (it.isBlank()) null else JsonUtils.fromJson(it, GsonConfig.getGson(), ErrorOutput::class.java)
                    }?.apply { statusCode = response.code() } ?: ErrorOutput()
                    val errorData = errorJson?.let {
                        if (it.isBlank()) null else JsonUtils.fromJson(it, GsonConfig.getGson(), BetSettledOutput::class.java)
                    }
                    RepoApiResult.Error(errorOutput, errorData)
                }
            }
            .flowOn(Dispatchers.IO)
            .onEach { _taldaTorLotteryOrderListFlow.emit(it) }
            .catch { e -> _taldaTorLotteryOrderListFlow.emit(RepoApiResult.Error(e.toErrorOutput())) }
            .flowOn(Dispatchers.Main)
            .launchIn(viewModelScope)
    }

    //彩票订单查询-三级
    fun getTaldaTorThirdOrder(taldaTorThirdOrderRequest: TaldaTorThirdOrderRequest){
        // The base class helper runs the repository call and writes its result into the replaying
        // detail flow.
        _taldaTorThirdOrderOutputFlow.collectApiResult {
            betRepository.getTaldaTorQueryThirdOrder(taldaTorThirdOrderRequest)
        }
    }

    //彩票订单投注注单-未结算
    fun getTaldaTorUnsettleList(taldaTorUnsettleRequest: TaldaTorUnsettleRequest){
        // This uses the same pipeline as the settled list and writes to the same state flow. Error
        // bodies are still parsed as BetSettledOutput.
        flow {
            emit(betRepository.getTaldaTorUnsettleList(taldaTorUnsettleRequest))
        }
            .onStart { _taldaTorLotteryOrderListFlow.emit(RepoApiResult.Loading) }
            .map { response ->
                if (response.isSuccessful) {
                    val data = response.body()
                    if (data != null && data.isSuccess()) {
                        RepoApiResult.Success(data)
                    } else {
                        RepoApiResult.Error(response.toErrorOutput(), data)
                    }
                } else {
                    // The error body is read once and parsed both as error info and as response data
                    val errorJson = response.errorBody()?.string()
                    val errorOutput = errorJson?.let {
                        if (it.isBlank()) null else JsonUtils.fromJson(it, GsonConfig.getGson(), ErrorOutput::class.java)
                    }?.apply { statusCode = response.code() } ?: ErrorOutput()
                    val errorData = errorJson?.let {
                        if (it.isBlank()) null else JsonUtils.fromJson(it, GsonConfig.getGson(), BetSettledOutput::class.java)
                    }
                    RepoApiResult.Error(errorOutput, errorData)
                }
            }
            .flowOn(Dispatchers.IO)
            .onEach { _taldaTorLotteryOrderListFlow.emit(it) }
            .catch { e -> _taldaTorLotteryOrderListFlow.emit(RepoApiResult.Error(e.toErrorOutput())) }
            .flowOn(Dispatchers.Main)
            .launchIn(viewModelScope)
    }
}
