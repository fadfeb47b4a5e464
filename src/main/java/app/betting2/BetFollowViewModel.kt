/*
 * Sends betting requests (following a plan, following with money, looking up a plan's project
 * money, and adding a bet through either of two endpoints) and publishes each outcome through
 * private MutableLiveData fields exposed as read-only LiveData. Each public method builds a
 * one-shot flow that makes the API call on Dispatchers.IO, maps the HTTP response into
 * RepoApiResult.Success or RepoApiResult.Error, and passes it to the inherited next with onSuccess
 * and onError callbacks. Those callbacks assign LiveData.value, which LiveData allows only on the
 * main thread, so they must be invoked there. A successful bet add or follow also schedules a
 * refresh of the user's balance in viewModelScope.
 */
package app.betting2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.coroutine.JsonUtils
import app.core.NavRoutes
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
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.GetFollowPlanProjectMoneyInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatUIEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet.BetAddRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.follow.BetFollowMoneyRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.follow.BetFollowRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.BetAddOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.follow.BetFollowMoneyOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.follow.BetFollowOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.follow.GetFollowPlanProjectMoneyOutput

class BetFollowViewModel : ApiResultCollector() {

    /**
     * Results and errors are kept in separate holders so the UI can observe them independently,
     * and each emission is wrapped in ResultWrapper.
     */
    private val betAddResult = MutableLiveData<ResultWrapper<String?>>()
    /**
     * Shared by placeBetAdd and placeBetAddAlternate, so observers receive both endpoints'
     * failures here without telling them apart.
     */
    private val betAddError = MutableLiveData<ResultWrapper<ErrorOutput>>()
    private val betFollowResult = MutableLiveData<ResultWrapper<String?>>()
    private val betFollowError = MutableLiveData<ResultWrapper<ErrorOutput>>()
    private val betFollowMoneyResult = MutableLiveData<ResultWrapper<BetFollowMoneyOutput?>>()
    private val betFollowMoneyError = MutableLiveData<ResultWrapper<ErrorOutput>>()
    /**
     * Has no error counterpart, because loadFollowPlanProjectMoney passes no onError callback.
     */
    private val followPlanProjectMoney = MutableLiveData<ResultWrapper<GetFollowPlanProjectMoneyOutput?>>()


    /**
     * Decides between success and failure from output.isSuccess. A null output or false flag goes
     * to onError with the server message and code, and an exception thrown inside goes to onError
     * carrying only its message.
     */
    private fun handleBetAddOutput(
        output: BetAddOutput?,
        gameId: Long?,
        onError: (ErrorOutput) -> Unit
    ) {
        try {
            if (output?.isSuccess == true) {
                // Refresh the user's balance shortly after a successful bet
                viewModelScope.launch(Dispatchers.Main) {
                    // Waits half a second before refreshing the balance. It runs inside a launched
                    // coroutine, so the caller and the result assignment below are not held up.
                    delay(500)
                    // Starts collecting the userMoney flow in viewModelScope, so the collection
                    // ends when the view model is cleared. Each successful call starts another
                    // collection.
                    UserDataManager.userMoney.launchIn(viewModelScope)
                }
                // The published value is the server's message, which may be null.
                betAddResult.value = ResultWrapper(output.message)
            } else {
                onError(ErrorOutput(output?.message, output?.code))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onError(ErrorOutput(e.message))
        }
    }


    /**
     * The getters upcast to LiveData so observers cannot write results themselves.
     */
    fun getBetAddResult(): LiveData<ResultWrapper<String?>> = betAddResult
    fun getBetAddError(): LiveData<ResultWrapper<ErrorOutput>> = betAddError


    fun getBetFollowResult(): LiveData<ResultWrapper<String?>> = betFollowResult
    fun getBetFollowError(): LiveData<ResultWrapper<ErrorOutput>> = betFollowError

    fun getBetFollowMoneyResult(): LiveData<ResultWrapper<BetFollowMoneyOutput?>> = betFollowMoneyResult
    fun getBetFollowMoneyError(): LiveData<ResultWrapper<ErrorOutput>> = betFollowMoneyError

    fun getFollowPlanProjectMoney(): LiveData<ResultWrapper<GetFollowPlanProjectMoneyOutput?>> = followPlanProjectMoney



    fun placeBetFollow(betFollowRequest: BetFollowRequest) {
        val followFlow = flow {
            // The flow emits exactly one response, and flowOn moves the network call off the
            // caller's thread.
            emit(NetworkClientHolder.followApi.follow(betFollowRequest))
        }.flowOn(Dispatchers.IO)

        // The mapping has three outcomes. A 2xx response whose body is non-null and has isSuccess
        // true becomes Success. A 2xx response with a null body or isSuccess false becomes Error
        // built from toErrorOutput, keeping the body. Any other status is decoded from the error
        // body.
        followFlow.map { wrap ->
            if (wrap.isSuccessful) {
                val data = wrap.body()
                if (data != null && data.isSuccess) {
                    RepoApiResult.Success(data)
                } else {
                    RepoApiResult.Error(wrap.toErrorOutput(), data)
                }
            } else {
                // The error body is read once into a string because a response body stream can be
                // consumed only once, and both parses below reuse that string.
                val raw = wrap.errorBody()?.string()
                // A JSON error body gives an ErrorOutput stamped with the HTTP status (for
                // example, a 400 with JSON yields statusCode 400). A null or blank body falls back
                // to a bare ErrorOutput() with no status set.
                val meta = raw?.takeIf { it.isNotBlank() }
                    ?.let { JsonUtils.fromJson(it, NavRoutes.moshi, ErrorOutput::class.java) }
                    ?.apply { this.statusCode = wrap.code() }
                    ?: ErrorOutput()
                // The same text is also parsed as the typed output, so the Error can carry any
                // payload the server put in a failed response. It stays null when the body is
                // blank.
                val data = raw?.takeIf { it.isNotBlank() }
                    ?.let { JsonUtils.fromJson(it, NavRoutes.moshi, BetFollowOutput::class.java) }
                RepoApiResult.Error(meta, data)
            }
        }.flowOn(Dispatchers.IO).next(
            onError = { error ->
                showFollowErrorDialog(error)
            },
            onSuccess = {
                handleBetFollowResult(it)
            }
        )
    }

    /**
     * Follow failures are the only ones that post a SHOW_DIALOG ChatUIEvent on the default
     * EventBus, sending an empty message when msg is null. The error is then also published on
     * betFollowError.
     */
    private fun showFollowErrorDialog(error: ErrorOutput) {
        val message = error.msg ?: ""
        EventBus.getDefault().post(ChatUIEvent(ChatUIEvent.DataType.SHOW_DIALOG, message))
        betFollowError.value = ResultWrapper(error)
    }

    /**
     * Repeats the isSuccess check from the mapping. On success it schedules the same delayed
     * balance refresh as bet adds, and otherwise it writes betFollowError directly without posting
     * a dialog event.
     */
    private fun handleBetFollowResult(output: BetFollowOutput?) {
        if (output?.isSuccess == true) {
            viewModelScope.launch(Dispatchers.Main) {
                delay(500)
                UserDataManager.userMoney.launchIn(viewModelScope)
            }
            betFollowResult.value = ResultWrapper(output.message)
        } else {
            betFollowError.value = ResultWrapper(ErrorOutput(output?.message, output?.code))
        }
    }

    fun loadFollowPlanProjectMoney(betFollowMoney: GetFollowPlanProjectMoneyInput) {
        val projectMoneyFlow = flow {
            // projectId and turnNum are sent as separate arguments taken from the input object.
            emit(NetworkClientHolder.followApi.getFollowPlanProjectMoney(betFollowMoney.projectId, betFollowMoney.turnNum))
        }.flowOn(Dispatchers.IO)

        // Same response mapping as placeBetFollow, with the error body parsed as
        // GetFollowPlanProjectMoneyOutput.
        projectMoneyFlow.map { wrap ->
            if (wrap.isSuccessful) {
                val data = wrap.body()
                if (data != null && data.isSuccess) {
                    RepoApiResult.Success(data)
                } else {
                    RepoApiResult.Error(wrap.toErrorOutput(), data)
                }
            } else {
                val raw = wrap.errorBody()?.string()
                val meta = raw?.takeIf { it.isNotBlank() }
                    ?.let { JsonUtils.fromJson(it, NavRoutes.moshi, ErrorOutput::class.java) }
                    ?.apply { this.statusCode = wrap.code() }
                    ?: ErrorOutput()
                val data = raw?.takeIf { it.isNotBlank() }
                    ?.let { JsonUtils.fromJson(it, NavRoutes.moshi, GetFollowPlanProjectMoneyOutput::class.java) }
                RepoApiResult.Error(meta, data)
            }
        }.flowOn(Dispatchers.IO).next(
            onSuccess = {
                handleFollowPlanProjectMoneyResult(it)
            }
        )
    }

    private fun handleFollowPlanProjectMoneyResult(output: GetFollowPlanProjectMoneyOutput?) {
        // Stores the output as given, including null.
        followPlanProjectMoney.value = ResultWrapper(output)
    }

    /**
     * Unlike the follow path, success and failure here only update LiveData. No balance refresh or
     * dialog event is triggered.
     */
    fun placeBetFollowMoney(betFollowMoneyRequest: BetFollowMoneyRequest) {
        val followMoneyFlow = flow {
            emit(NetworkClientHolder.followApi.followMoney(betFollowMoneyRequest))
        }.flowOn(Dispatchers.IO)

        followMoneyFlow.map { wrap ->
            if (wrap.isSuccessful) {
                val data = wrap.body()
                if (data != null && data.isSuccess) {
                    RepoApiResult.Success(data)
                } else {
                    RepoApiResult.Error(wrap.toErrorOutput(), data)
                }
            } else {
                val raw = wrap.errorBody()?.string()
                val meta = raw?.takeIf { it.isNotBlank() }
                    ?.let { JsonUtils.fromJson(it, NavRoutes.moshi, ErrorOutput::class.java) }
                    ?.apply { this.statusCode = wrap.code() }
                    ?: ErrorOutput()
                val data = raw?.takeIf { it.isNotBlank() }
                    ?.let { JsonUtils.fromJson(it, NavRoutes.moshi, BetFollowMoneyOutput::class.java) }
                RepoApiResult.Error(meta, data)
            }
        }.flowOn(Dispatchers.IO).next(
            onError = { error ->
                handleFollowPlanProjectMoneyError(error)
            },
            onSuccess = {
                handleBetFollowMoneyResult(it)
            }
        )

    }

    /**
     * Called only from placeBetFollowMoney's onError and writes the follow-money error channel.
     */
    private fun handleFollowPlanProjectMoneyError(error: ErrorOutput) {
        betFollowMoneyError.value = ResultWrapper(error)
    }

    private fun handleBetFollowMoneyResult(output: BetFollowMoneyOutput?) {
        betFollowMoneyResult.value = ResultWrapper(output)
    }

    // Place bet add
    fun placeBetAdd(solmeViaRequest: BetAddRequest) {
        // Posts the bet through betApi.addBet.
        val addFlow = flow {
            emit(NetworkClientHolder.betApi.addBet(solmeViaRequest))
        }.flowOn(Dispatchers.IO)

        addFlow.map { wrap ->
            if (wrap.isSuccessful) {
                val data = wrap.body()
                if (data != null && data.isSuccess) {
                    RepoApiResult.Success(data)
                } else {
                    RepoApiResult.Error(wrap.toErrorOutput(), data)
                }
            } else {
                val raw = wrap.errorBody()?.string()
                val meta = raw?.takeIf { it.isNotBlank() }
                    ?.let { JsonUtils.fromJson(it, NavRoutes.moshi, ErrorOutput::class.java) }
                    ?.apply { this.statusCode = wrap.code() }
                    ?: ErrorOutput()
                val data = raw?.takeIf { it.isNotBlank() }
                    ?.let { JsonUtils.fromJson(it, NavRoutes.moshi, BetAddOutput::class.java) }
                RepoApiResult.Error(meta, data)
            }
        }.flowOn(Dispatchers.IO).next(
            onError = { error ->
                postBetAddError(error)
            },
            onSuccess = {
                handleBetAddResponse(solmeViaRequest, it)
            }
        )
    }

    /**
     * Receives errors from the response mapping, while postBetAddErrorOutput receives failures
     * found by handleBetAddOutput. Both write betAddError.
     */
    private fun postBetAddError(error: ErrorOutput) {
        betAddError.value = ResultWrapper(error)
    }

    /**
     * Passes the request's gameId along with the output to the shared bet-add handler.
     */
    private fun handleBetAddResponse(solmeViaRequest: BetAddRequest, output: BetAddOutput?) {
        handleBetAddOutput(
            output,
            gameId = solmeViaRequest.gameId,
            onError = ::postBetAddErrorOutput
        )
    }

    private fun postBetAddErrorOutput(error: ErrorOutput) {
        betAddError.value = ResultWrapper(error)
    }

    /**
     * Mirrors placeBetAdd but calls addBetInstant, and its outcomes go to the same betAddResult
     * and betAddError holders.
     */
    fun placeBetAddAlternate(solmeViaRequest: BetAddRequest) {
        val addAlternateFlow = flow {
            emit(NetworkClientHolder.betApi.addBetInstant(solmeViaRequest))
        }.flowOn(Dispatchers.IO)

        addAlternateFlow.map { wrap ->
            if (wrap.isSuccessful) {
                val data = wrap.body()
                if (data != null && data.isSuccess) {
                    RepoApiResult.Success(data)
                } else {
                    RepoApiResult.Error(wrap.toErrorOutput(), data)
                }
            } else {
                val raw = wrap.errorBody()?.string()
                val meta = raw?.takeIf { it.isNotBlank() }
                    ?.let { JsonUtils.fromJson(it, NavRoutes.moshi, ErrorOutput::class.java) }
                    ?.apply { this.statusCode = wrap.code() }
                    ?: ErrorOutput()
                val data = raw?.takeIf { it.isNotBlank() }
                    ?.let { JsonUtils.fromJson(it, NavRoutes.moshi, BetAddOutput::class.java) }
                RepoApiResult.Error(meta, data)
            }
        }.flowOn(Dispatchers.IO).next(
            onError = { error ->
                postBetAddAlternateError(error)
            },
            onSuccess = {
                handleBetAddAlternateResponse(solmeViaRequest, it)
            }
        )
    }

    /**
     * Same target as postBetAddError, so errors from both endpoints arrive on one stream.
     */
    private fun postBetAddAlternateError(error: ErrorOutput) {
        betAddError.value = ResultWrapper(error)
    }

    /**
     * Uses the same success handling as handleBetAddResponse, including the delayed balance
     * refresh.
     */
    private fun handleBetAddAlternateResponse(solmeViaRequest: BetAddRequest, output: BetAddOutput?) {
        handleBetAddOutput(
            output,
            gameId = solmeViaRequest.gameId,
            onError = ::postBetAddAlternateErrorOutput
        )
    }

    /**
     * Called by handleBetAddOutput when the instant endpoint's output is null, not successful, or
     * throws while being handled.
     */
    private fun postBetAddAlternateErrorOutput(error: ErrorOutput) {
        betAddError.value = ResultWrapper(error)
    }

    companion object

}
