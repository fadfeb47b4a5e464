/*
 * Loads today's settled bets in a coroutine and sorts each outcome onto one of two streams. Only
 * an HTTP success with a non-null body whose isSuccess is true reaches settledResult. Every other
 * case becomes an ErrorOutput on settledError, whether it is an HTTP error, an empty body, a
 * refusal from the server or a thrown exception.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.settled_up_today.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.coroutine.BaseViewModel
import app.network.NetworkClientHolder
import app.util.text.ResultWrapper
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.network.request.settle.BetSettleRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetSettledOutput

/**
 * Today's settled bets, a page at a time: a page the server gives goes to [settledResult], an HTTP
 * failure, a refused answer or a failed request to [settledError].
 */
class GameTodayWinViewModel : BaseViewModel() {

    /**
     * Successes and errors go to separate streams, so an observer of one never has to tell the two
     * types apart; both are mutable only inside this class.
     */
    private val _settledResult = MutableLiveData<ResultWrapper<BetSettledOutput>>()
    val settledResult: LiveData<ResultWrapper<BetSettledOutput>> get() = _settledResult

    private val _settledError = MutableLiveData<ResultWrapper<ErrorOutput>>()
    val settledError: LiveData<ResultWrapper<ErrorOutput>> get() = _settledError

    fun loadSettled(request: BetSettleRequest) {
        // viewModelScope ends the request when the view model is cleared, and it runs on the main
        // dispatcher, so setting value directly here is allowed.
        viewModelScope.launch {
            try {
                val response = NetworkClientHolder.betApi.fetchTodaySettledList(request)
                val body = response.body()
                when {
                    !response.isSuccessful -> {
                        // The helper's pair is read as message first, then code, which is the
                        // order ErrorOutput takes.
                        val (msg, code) = getErrorCodeAndMsg(response.headers(), response.message(), response.code())
                        _settledError.value = ResultWrapper(ErrorOutput(msg, code))
                    }
                    // An HTTP success with no body has no server message, so the HTTP status
                    // message and code are used instead.
                    body == null -> _settledError.value = ResultWrapper(ErrorOutput(response.message(), response.code()))
                    // isSuccess is read only after the null check; a body the server marks
                    // unsuccessful falls through to the else branch with the server's own message
                    // and code.
                    body.isSuccess -> _settledResult.value = ResultWrapper(body)
                    else -> _settledError.value = ResultWrapper(ErrorOutput(body.message, body.code))
                }
            } catch (e: Exception) {
                // A thrown exception has no response code, so the code -1 is used alongside the
                // exception's message.
                _settledError.value = ResultWrapper(ErrorOutput(e.message, -1))
            }
        }
    }
}
