/*
 * Turns rescue-fund repository calls into flows that a UI can collect. Each public request method
 * hands a repository call and one private result flow to collectApiResult. For the first-version
 * rescue, apply and profit results, pipelines started in init read those flows and re-emit simpler
 * values on public flows. The V2 info and V2 profit results are exposed as raw RepoApiResult
 * streams instead. Every flow is a MutableSharedFlow with no replay, so a value emitted while
 * nothing collects a public flow is lost.
 */
package dranodor

import androidx.lifecycle.viewModelScope
import app.viewmodel.ApiResultCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DranoDorApplyOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DranoDorUserProfitInfo
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RescueFundOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RescueFundV2Output
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DranoDorUserProfitV2
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.DranoDorRepository

class RescueFundViewModel(val repository: DranoDorRepository) : ApiResultCollector() {
    /**
     * These inputs are read only by the pipelines that init launches in viewModelScope, and those
     * pipelines stop when that scope is cancelled.
     */
    private val rescueFundResults = MutableSharedFlow<RepoApiResult<RescueFundOutput>>()
    private val applyDranoDorResults = MutableSharedFlow<RepoApiResult<DranoDorApplyOutput>>()
    private val userProfitResults = MutableSharedFlow<RepoApiResult<DranoDorUserProfitInfo>>()

    /**
     * 救助金2.0 接口
     */
    private val rescueFundV2Results = MutableSharedFlow<RepoApiResult<RescueFundV2Output>>()
    /**
     * Carries the raw result, Error included, so collectors must handle every state themselves.
     */
    val rescueFundV2Flow = rescueFundV2Results.asSharedFlow()

    /**
     * 救助金收益2.0 接口
     */
    private val userProfitV2Results = MutableSharedFlow<RepoApiResult<DranoDorUserProfitV2>>()
    val userProfitV2Flow = userProfitV2Results.asSharedFlow()


    /**
     * Receives only rescue data whose isSuccess() is true; a Success whose data is null or fails
     * that check reaches no flow at all.
     */
    private val rescueFundOutputs = MutableSharedFlow<RescueFundOutput>()
    val rescueFundOutputsFlow = rescueFundOutputs.asSharedFlow()

    /**
     * The first value is the success flag and the second a message; the shown code always emits a
     * non-null string, which is empty unless the server sent an error message.
     */
    private val applyResults = MutableSharedFlow<Pair<Boolean, String?>>()
    val applyFlow: SharedFlow<Pair<Boolean, String?>> = applyResults.asSharedFlow()
    private val profitTextResults = MutableSharedFlow<String>()
    val profitTextFlow: SharedFlow<String> = profitTextResults.asSharedFlow()

    private val rescueErrorResults = MutableSharedFlow<ErrorOutput>()
    val rescueErrorFlow: SharedFlow<ErrorOutput> = rescueErrorResults.asSharedFlow()

    init {
        rescueFundResults
            .onEach { result ->
                when (result) {
                    is RepoApiResult.Success -> {
                        result.data?.takeIf { it.isSuccess() }?.let {
                            rescueFundOutputs.emit(it)
                        }
                    }
                    is RepoApiResult.Error -> {
                        // Only the rescue-info pipeline feeds this flow; apply errors go to
                        // applyFlow, and profit errors are not emitted anywhere.
                        rescueErrorResults.emit(result.error)
                    }
                    else -> {}
                }
            }.launchIn(viewModelScope)

        applyDranoDorResults
            .onEach { result ->
                when (result) {
                    is RepoApiResult.Success -> {
                        // Null data counts as failure: null == true is false, so a Success with no
                        // body emits (false, "").
                        applyResults.emit(Pair(result.data?.isSuccess() == true, ""))
                    }
                    is RepoApiResult.Error -> {
                        // A null error message becomes an empty string, so collectors never see
                        // null here.
                        applyResults.emit(Pair(false, result.error.msg ?: ""))
                    }
                    else -> {

                    }
                }
            }.launchIn(viewModelScope)

        userProfitResults.onEach { result ->
            when (result) {
                is RepoApiResult.Success -> {
                    result.data?.takeIf { it.isSuccess() }?.let {
                        // A successful response with a null t still emits an empty string, while
                        // an Error result emits nothing, so a collector cannot tell a failed
                        // request from one still pending.
                        profitTextResults.emit(it.t ?: "")
                    }
                }
                is RepoApiResult.Error -> {

                }
                else -> {}
            }
        }.launchIn(viewModelScope)
    }


    fun applyDranoDor(dranoDorActivityID: String) {
        // Results sent to applyDranoDorResults reach applyFlow through the pipeline in init.
        collectApiResult(applyDranoDorResults) {
            repository.applyDranoDor(dranoDorActivityID)
        }
    }

    fun applyDranoDorV2(dranoDorActivityID: String) {
        // Shares applyDranoDorResults with version 1, so both outcomes arrive on applyFlow and
        // cannot be told apart.
        collectApiResult(applyDranoDorResults) {
            repository.applyDranoDorV2(dranoDorActivityID)
        }
    }

    fun getRescueFundInfo(dranoDorActivityID: String) {
        collectApiResult(rescueFundResults) {
            repository.getRescueFundInfo(dranoDorActivityID)
        }
    }

    fun getRescueFundInfoV2(dranoDorActivityID: String) {
        // V2 info goes straight to rescueFundV2Flow with no isSuccess filtering, unlike
        // getRescueFundInfo.
        collectApiResult(rescueFundV2Results) {
            repository.getRescueFundInfoV2(dranoDorActivityID)
        }
    }


    fun getUserProfitInfo(dranoDorActivityID: String) {
        collectApiResult(userProfitResults) {
            repository.getUserProfitInfo(dranoDorActivityID)
        }
    }

    fun getUserProfitInfoV2(dranoDorActivityID: String) {
        // Like the V2 info, V2 profit results bypass init and reach userProfitV2Flow unchanged.
        collectApiResult(userProfitV2Results) {
            repository.getUserProfitInfoV2(dranoDorActivityID)
        }
    }
}
