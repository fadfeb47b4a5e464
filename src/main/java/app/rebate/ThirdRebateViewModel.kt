/*
 * Runs three repository calls and publishes each outcome to its own read-only StateFlow for
 * observers. Each method builds a one-shot flow that runs the call and the response parsing on the
 * IO dispatcher. The flow turns the HTTP response into a RepoApiResult and hands it to next from
 * ApiResultCollector. The callbacks given to next launch in viewModelScope and write the matching
 * mutable state. The three states are independent, start as null, and each is written only by its
 * own method.
 */
package app.rebate

import androidx.lifecycle.viewModelScope
import app.coroutine.JsonUtils
import app.json.JsonProvider
import app.viewmodel.ApiResultCollector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetClaimedThirdDebateOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetThirdRebateOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ThirdDebateClaimOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.ThirdRebateRepository

class ThirdRebateViewModel(private val thirdRebateRepository: ThirdRebateRepository) :
    ApiResultCollector() {
    /**
     * Null until the first result is published; callers see only the read-only claimedState view.
     */
    private val claimedMutableState = MutableStateFlow<RepoApiResult<GetClaimedThirdDebateOutput?>?>(null)
    val claimedState = claimedMutableState.asStateFlow()
    private val rebateMutableState = MutableStateFlow<RepoApiResult<GetThirdRebateOutput?>?>(null)
    val rebateState = rebateMutableState.asStateFlow()
    private val claimMutableState = MutableStateFlow<RepoApiResult<ThirdDebateClaimOutput?>?>(null)
    val claimState = claimMutableState.asStateFlow()

    /**
     * Gives next no onLoading callback, unlike the other two methods, so this code never writes
     * Loading to claimedState. Its callbacks use viewModelScope.launch because emit suspends, and
     * those launches end when the scope is cancelled.
     */
    fun fetchClaimedThirdDebate() {
        // The first flowOn moves the repository call onto the IO dispatcher. The second flowOn,
        // after map, does the same for the mapping and error-body parsing.
        flow { emit(thirdRebateRepository.getClaimedThirdDebate()) }
            .flowOn(Dispatchers.IO)
            // Map the HTTP response to a RepoApiResult, parsing the error body when the call failed
            .map { response ->
                if (response.isSuccessful) {
                    val data = response.body()
                    // A 2xx status alone is not success. A null body, or a body whose isSuccess()
                    // is false, becomes an Error holding toErrorOutput() and that body, so
                    // observers can still read the payload.
                    if (data != null && data.isSuccess()) RepoApiResult.Success(data)
                    else RepoApiResult.Error(response.toErrorOutput(), data)
                } else {
                    // The error body is read into a string once and reused for both parses, since
                    // an OkHttp ResponseBody can be consumed only once.
                    val body = response.errorBody()?.string()
                    // Only a parsed body gets statusCode set to response.code(). A blank or absent
                    // body, or a parse that yields null, falls back to a bare ErrorOutput()
                    // without the code. For example, a 500 with an empty body gives
                    // Error(ErrorOutput(), null).
                    val errorOutput = body?.let {
                        if (it.isBlank()) null
                        else JsonUtils.fromJson(it, JsonProvider.defaultParser(), ErrorOutput::class.java)
                    }?.also { it.statusCode = response.code() } ?: ErrorOutput()
                    // The same error text is also parsed as the endpoint's own output type, so the
                    // Error can carry typed fields. It is null when the body is blank or missing.
                    val errorData: GetClaimedThirdDebateOutput? = body?.let {
                        if (it.isBlank()) null
                        else JsonUtils.fromJson(it, JsonProvider.defaultParser(), GetClaimedThirdDebateOutput::class.java)
                    }
                    RepoApiResult.Error(errorOutput, errorData)
                }
            }
            .flowOn(Dispatchers.IO)
            .next(
                onError = { viewModelScope.launch { claimedMutableState.emit(RepoApiResult.Error(it)) } },
                onSuccess = { viewModelScope.launch { claimedMutableState.emit(RepoApiResult.Success(it)) } }
            )
    }

    /**
     * Uses the same mapping as fetchClaimedThirdDebate. It also gives next an onLoading callback
     * that writes RepoApiResult.Loading to rebateState.
     */
    fun fetchThirdRebate() {
        flow { emit(thirdRebateRepository.getThirdRebate()) }
            .flowOn(Dispatchers.IO)
            // Map the HTTP response to a RepoApiResult, parsing the error body when the call failed
            .map { response ->
                if (response.isSuccessful) {
                    val data = response.body()
                    if (data != null && data.isSuccess()) RepoApiResult.Success(data)
                    else RepoApiResult.Error(response.toErrorOutput(), data)
                } else {
                    val body = response.errorBody()?.string()
                    val errorOutput = body?.let {
                        if (it.isBlank()) null
                        else JsonUtils.fromJson(it, JsonProvider.defaultParser(), ErrorOutput::class.java)
                    }?.also { it.statusCode = response.code() } ?: ErrorOutput()
                    val errorData: GetThirdRebateOutput? = body?.let {
                        if (it.isBlank()) null
                        else JsonUtils.fromJson(it, JsonProvider.defaultParser(), GetThirdRebateOutput::class.java)
                    }
                    RepoApiResult.Error(errorOutput, errorData)
                }
            }
            .flowOn(Dispatchers.IO)
            .next(
                onLoading = { viewModelScope.launch { rebateMutableState.emit(RepoApiResult.Loading) } },
                onError = { viewModelScope.launch { rebateMutableState.emit(RepoApiResult.Error(it)) } },
                onSuccess = { viewModelScope.launch { rebateMutableState.emit(RepoApiResult.Success(it)) } }
            )
    }

    /**
     * Uses the same mapping against thirdRebateClaim. onLoading, onError and onSuccess each write
     * claimState. Since claimState is a StateFlow, emitting a value equal to the current one does
     * not notify collectors again.
     */
    fun claimThirdDebate() {
        flow { emit(thirdRebateRepository.thirdRebateClaim()) }
            .flowOn(Dispatchers.IO)
            // Map the HTTP response to a RepoApiResult, parsing the error body when the call failed
            .map { response ->
                if (response.isSuccessful) {
                    val data = response.body()
                    if (data != null && data.isSuccess()) RepoApiResult.Success(data)
                    else RepoApiResult.Error(response.toErrorOutput(), data)
                } else {
                    val body = response.errorBody()?.string()
                    val errorOutput = body?.let {
                        if (it.isBlank()) null
                        else JsonUtils.fromJson(it, JsonProvider.defaultParser(), ErrorOutput::class.java)
                    }?.also { it.statusCode = response.code() } ?: ErrorOutput()
                    val errorData: ThirdDebateClaimOutput? = body?.let {
                        if (it.isBlank()) null
                        else JsonUtils.fromJson(it, JsonProvider.defaultParser(), ThirdDebateClaimOutput::class.java)
                    }
                    RepoApiResult.Error(errorOutput, errorData)
                }
            }
            .flowOn(Dispatchers.IO)
            .next(
                onLoading = { viewModelScope.launch { claimMutableState.emit(RepoApiResult.Loading) } },
                onError = { viewModelScope.launch { claimMutableState.emit(RepoApiResult.Error(it)) } },
                onSuccess = { viewModelScope.launch { claimMutableState.emit(RepoApiResult.Success(it)) } }
            )
    }
}
