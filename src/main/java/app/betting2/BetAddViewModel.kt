/*
 * Sends bet submissions and follow-plan money lookups to the network and publishes the outcomes
 * through three LiveData streams. Each public call builds a one-shot flow that runs the HTTP
 * request on the IO dispatcher and maps the response to RepoApiResult.Success or Error. It then
 * hands that result to next with callbacks. A successful bet clears the cached variable odds for
 * its game and later refreshes the user's money. A failed bet whose body parses replaces the
 * cached odds with the server's list before posting the error.
 */
package app.betting2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.defaultGson
import app.coroutine.JsonUtils
import app.coroutine.coroutineErrorHandler
import app.network.NetworkClientHolder
import app.util.text.ResultWrapper
import app.viewmodel.ApiResultCollector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.GetFollowPlanProjectMoneyInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet.BetAddRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.BetAddOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.follow.GetFollowPlanProjectMoneyOutput

class BetAddViewModel : ApiResultCollector() {

    private val successMessage = MutableLiveData<ResultWrapper<String?>?>()
    private val errorData = MutableLiveData<ResultWrapper<ErrorOutput?>?>()
    /**
     * Written only by the success callback of fetchFollowPlanMoney.
     */
    private val followMoney = MutableLiveData<ResultWrapper<GetFollowPlanProjectMoneyOutput?>?>()

    private fun postError(error: ErrorOutput) {
        errorData.postValue(ResultWrapper(error))
    }

    private fun onBetAddFailed(request: BetAddRequest, error: ErrorOutput, output: BetAddOutput?) {
        // Runs on the Default dispatcher, which is why the error is sent with postValue instead of
        // setValue.
        viewModelScope.launch(Dispatchers.Default + coroutineErrorHandler()) {
            PlayManager.clearBetVariableOdds(request.gameId)

            // Fall back to an empty list when the response carries no odds
            val playOddsList = output?.t?.playOddsList ?: emptyList()
            // Clearing must come before this update, or the fresh odds from the failed response
            // would be wiped out.
            PlayManager.updateBetVariableOdds(playOddsList)

            errorData.postValue(ResultWrapper(error))
        }
    }

    /**
     * Even on the success callback the payload is checked again, so a body reporting failure still
     * ends up in errorData.
     */
    private fun onBetAddResult(request: BetAddRequest, output: BetAddOutput?) {
        handleBetAddOutput(output, request.gameId) { error ->
            postBetError(error)
        }
    }

    private fun postBetError(error: ErrorOutput) {
        errorData.postValue(ResultWrapper(error))
    }

    private fun postFollowMoney(output: GetFollowPlanProjectMoneyOutput?) {
        followMoney.postValue(ResultWrapper(output))
    }

    fun betAdd(solmeViaRequest: BetAddRequest) {
        flow { emit(NetworkClientHolder.betApi.addBet(solmeViaRequest)) }
            .flowOn(Dispatchers.IO)
            // Turn the HTTP response into a RepoApiResult, parsing the error body when the call failed
            .map { response ->
                if (response.isSuccessful) {
                    val data = response.body()
                    // A 2xx reply with a null body, or with isSuccess false, is treated as an
                    // Error, and any body is kept as its data.
                    if (data != null && data.isSuccess) RepoApiResult.Success(data)
                    else RepoApiResult.Error(response.toErrorOutput(), data)
                } else {
                    // The error body is read once into a string because the response stream can be
                    // consumed only once; the same text is parsed twice below.
                    val errorBody = response.errorBody()?.string()
                    // A blank or absent body gives a bare ErrorOutput with no status code set. For
                    // example, a 500 with an empty body yields ErrorOutput() rather than one
                    // carrying 500.
                    val error = errorBody
                        ?.let { if (it.isBlank()) null else JsonUtils.fromJson(it, defaultGson(), ErrorOutput::class.java) }
                        ?.also { it.statusCode = response.code() }
                        ?: ErrorOutput()
                    // The same text is parsed as BetAddOutput so that onBetAddFailed can read
                    // playOddsList from it.
                    val data = errorBody?.let {
                        if (it.isBlank()) null else JsonUtils.fromJson(it, defaultGson(), BetAddOutput::class.java)
                    }
                    RepoApiResult.Error(error, data)
                }
            }
            .flowOn(Dispatchers.IO)
            .next(
                onError = { postError(it) },
                onErrorWithData = { error, output -> onBetAddFailed(solmeViaRequest, error, output) },
                onSuccess = { output -> onBetAddResult(solmeViaRequest, output) }
            )
    }

    // Hàm xử lý chung cho dữ liệu trả về
    private fun handleBetAddOutput(
        output: BetAddOutput?,
        gameId: Long?,
        function: (ErrorOutput) -> Unit
    ) {
        try {
            // A null output is a failure too and produces ErrorOutput(null, null).
            if (output != null && output.isSuccess) {
                viewModelScope.launch(Dispatchers.Default) {
                    PlayManager.clearBetVariableOdds(gameId)
                    // Waits 500 ms after clearing the odds, then starts the money refresh in
                    // viewModelScope, so the refresh is cancelled together with the ViewModel.
                    delay(500)
                    UserDataManager.getUserMoney().launchIn(viewModelScope)
                }
                // Posted at once, without waiting for the launched coroutine to finish.
                successMessage.postValue(ResultWrapper(output.message))
            } else {
                function(ErrorOutput(output?.message, output?.code))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Only exceptions thrown synchronously in this block end up here. Failures inside the
            // launched coroutine do not reach function.
            function(ErrorOutput(e.message))
        }
    }

    // Getter
    fun getErrorData(): LiveData<ResultWrapper<ErrorOutput?>?> {
        return errorData
    }

    fun getSuccessMessage(): LiveData<ResultWrapper<String?>?> {
        return successMessage
    }

    fun getFollowMoney(): LiveData<ResultWrapper<GetFollowPlanProjectMoneyOutput?>?> {
        return followMoney
    }

    /**
     * Uses the same response mapping as betAdd. Only onSuccess is supplied, so this method never
     * writes to errorData.
     */
    fun fetchFollowPlanMoney(betFollowMoney: GetFollowPlanProjectMoneyInput) {
        flow {
            emit(
                NetworkClientHolder.followApi.getFollowPlanProjectMoney(
                    betFollowMoney.projectId,
                    betFollowMoney.turnNum
                )
            )
        }
            .flowOn(Dispatchers.IO)
            // Turn the HTTP response into a RepoApiResult, parsing the error body when the call failed
            .map { response ->
                if (response.isSuccessful) {
                    val data = response.body()
                    if (data != null && data.isSuccess) RepoApiResult.Success(data)
                    else RepoApiResult.Error(response.toErrorOutput(), data)
                } else {
                    val errorBody = response.errorBody()?.string()
                    val error = errorBody
                        ?.let { if (it.isBlank()) null else JsonUtils.fromJson(it, defaultGson(), ErrorOutput::class.java) }
                        ?.also { it.statusCode = response.code() }
                        ?: ErrorOutput()
                    val data = errorBody?.let {
                        if (it.isBlank()) null
                        else JsonUtils.fromJson(it, defaultGson(), GetFollowPlanProjectMoneyOutput::class.java)
                    }
                    RepoApiResult.Error(error, data)
                }
            }
            .flowOn(Dispatchers.IO)
            .next(onSuccess = { output -> postFollowMoney(output) })
    }
}
