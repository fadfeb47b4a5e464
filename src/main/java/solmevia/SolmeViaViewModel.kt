/*
 * Places a bet over the network and reports the outcome through two LiveData streams, one for
 * success messages and one for errors. submitBet picks the instant or the regular endpoint, and
 * each flow runs its call and maps the Retrofit response to a RepoApiResult on the IO dispatcher.
 * The result goes to next on Main with three callbacks. An error that carries bet data first
 * clears and refreshes the variable odds in PlayManager, then posts the error. A success goes
 * through handleBetResponse.
 */
package solmevia

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.NavRoutes
import app.coroutine.CoroutineExceptionHandlers
import app.coroutine.JsonUtils
import app.network.NetworkClientHolder
import ex.ExtensionUtil
import app.util.text.ResultWrapper
import app.viewmodel.ApiResultCollector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet.BetAddRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.BetAddOutput
import retrofit2.Response

open class SolmeViaViewModel : ApiResultCollector() {
    // ── Backing fields (private MutableLiveData) ──────────────────────────────
    private val successMessage = MutableLiveData<ResultWrapper<Any>>()
    /**
     * Both are set through value, which LiveData only allows on the main thread, so writers must
     * run there.
     */
    private val errorMessage   = MutableLiveData<ResultWrapper<Any>>()

    // ── Public read-only LiveData accessors ───────────────────────────────────
    fun getErrorMessage():   LiveData<ResultWrapper<Any>> = errorMessage
    fun getSuccessMessage(): LiveData<ResultWrapper<Any>> = successMessage
    // ── Flows ─────────────────────────────────────────────────────────────────

    fun placeBetFlow(
        request: BetAddRequest, betPwd: String?
    ) {
        // A cold single-emission flow, so the request is sent only once next collects it.
        val betRequestFlow = flow { emit(NetworkClientHolder.getInstance().betApi.addBet(request)) }
            .flowOn(Dispatchers.IO)

        // Mapping stays on IO because reading the error body in toRepoApiResult does blocking
        // stream I/O.
        val betResultFlow = betRequestFlow
            .map { response -> response.toRepoApiResult() }
            .flowOn(Dispatchers.IO)

        // onErrorWithData receives the parsed BetAddOutput, if any, so its playOddsList can
        // refresh odds.
        betResultFlow.next(Dispatchers.Main,
            onError = { error -> errorMessage.value = ResultWrapper(error) }, onErrorWithData = { errorOutput, response ->
              // 使用协程刷新订单赔率, 并清除下注变量赔率
              viewModelScope.launch(Dispatchers.Main + CoroutineExceptionHandlers.handler()) {
                // Odds are cleared before updating, so stale values go first; a missing odds list
                // just leaves them cleared.
                PlayManager.clearBetVariableOdds(request.gameId)
                PlayManager.updateBetVariableOdds(response?.t?.playOddsList ?: emptyList())
                errorMessage.value = ResultWrapper(errorOutput)
              }
            }, onSuccess = { response -> handleBetResponse(response, request.gameId, betPwd) {
              errorMessage.value = ResultWrapper(it)
            } })
    }

    /**
     * Same pipeline as placeBetFlow; only the endpoint differs, addBetInstant instead of addBet.
     */
    fun placeBetRetryFlow(
        request: BetAddRequest, betPwd: String?,
    ) {
        val betRetryRequestFlow =
            flow { emit(NetworkClientHolder.getInstance().betApi.addBetInstant(request)) }
                .flowOn(Dispatchers.IO)

        val betRetryResultFlow =
            betRetryRequestFlow.map { response -> response.toRepoApiResult() }
                .flowOn(Dispatchers.IO)

        betRetryResultFlow.next(Dispatchers.Main,
            onError = { error -> errorMessage.value = ResultWrapper(error) }, onErrorWithData = { errorOutput, response ->
              // 使用协程刷新订单赔率, 并清除下注变量赔率
              viewModelScope.launch(Dispatchers.Main + CoroutineExceptionHandlers.handler()) {
                PlayManager.clearBetVariableOdds(request.gameId)
                PlayManager.updateBetVariableOdds(response?.t?.playOddsList ?: emptyList())
                errorMessage.value = ResultWrapper(errorOutput)
              }
            }, onSuccess = { response -> handleBetResponse(response, request.gameId, betPwd) {
              errorMessage.value = ResultWrapper(it)
            } })
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    fun submitBet(
        solmeViaRequest: BetAddRequest,
        betPwd: String? = "",
        onSendBefore: () -> Unit = {}
    ) {
        // Runs synchronously, before the game lookup and before any request is sent.
        onSendBefore.invoke()
        val game = GameConfigManager.getGameDataByCode(GameConfigManager.getLastGameCode())
        // The instant endpoint is used only when isEmptyText reports the game id text empty;
        // otherwise the regular one is used.
        if (ExtensionUtil.isEmptyText(game?.gameId.toString())) {
            placeBetRetryFlow(solmeViaRequest, betPwd)
        } else {
            placeBetFlow(solmeViaRequest, betPwd)
        }
    }

    /**
     * For a 2xx with a body whose isSuccess is true, it returns Success. For a 2xx with a null or
     * unsuccessful body, it returns Error with that body as data. For a non-2xx, the error text is
     * parsed both as ErrorOutput and as BetAddOutput. A blank or absent error body gives an empty
     * ErrorOutput and null data.
     */
    private fun Response<BetAddOutput?>.toRepoApiResult(): RepoApiResult<BetAddOutput> {
        return if (isSuccessful) {
            val data = body()
            if (data != null && data.isSuccess) {
                RepoApiResult.Success(data = data)
            } else {
                RepoApiResult.Error(
                    error = this.toErrorOutput(),
                    data = data,
                )
            }
        } else {
            // Read into a string once, since a response body stream can only be consumed one time
            // and is parsed twice below.
            val rawError = errorBody()?.string()
            val parsedError = rawError
                ?.takeIf { it.isNotBlank() }
                ?.let { JsonUtils.fromJson(it, NavRoutes.moshi, ErrorOutput::class.java) }
                ?.apply { statusCode = this@toRepoApiResult.code() }
                ?: ErrorOutput()

            RepoApiResult.Error(
                error = parsedError,
                data = rawError
                    ?.takeIf { it.isNotBlank() }
                    ?.let { JsonUtils.fromJson(it, NavRoutes.moshi, BetAddOutput::class.java) }
            )
        }
    }
    fun handleBetResponse(
        response: BetAddOutput?,
        gameId: Long?,
        betPwd: String?,
        function: (ErrorOutput) -> Unit
    ) {
        Log.d(TAG, "betSuccess: ")
        try {
            if (response != null && response.isSuccess) {
                // Launched without waiting, so successMessage is posted before the odds clear and
                // the balance refresh finish.
                viewModelScope.launch(Dispatchers.Main) {
                    PlayManager.clearBetVariableOdds(gameId)
                    // The balance refresh starts 500 ms later, collected in viewModelScope so it
                    // stops when the ViewModel is cleared.
                    delay(500)
                    UserDataManager.getUserMoney().launchIn(viewModelScope)
                }
                successMessage.value = ResultWrapper(response.message)
            } else {
                // A null response yields an ErrorOutput whose message and code are both null.
                function.invoke(ErrorOutput(response?.message, response?.code))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            function.invoke(ErrorOutput(e.message))
        }
    }


    companion object {
        private const val TAG = "SolmeViaViewModel"
    }
}
