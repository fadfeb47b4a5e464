/*
 * Sends two bet requests, cancelling a bet and fetching the settle list, and turns each reply into
 * one of four LiveData streams for the UI. Each public method launches a coroutine in
 * viewModelScope and awaits the network call. If the HTTP call fails it posts an error at once;
 * otherwise it reads the parsed body and posts either a success wrapper or an error built from the
 * body's message and code. The two flows share only the scope, so their calls may overlap, and a
 * successful cancel also refreshes the user's money.
 */
package app.bet.settle

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.util.text.ResultWrapper
import app.coroutine.Dispatchers as AppDispatchers

import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.network.request.settle.BetCancelRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.settle.BetSettleRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetCancelOrderOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetSettledOutput

import app.coroutine.BaseViewModel
import app.network.NetworkClientHolder
import app.user.refreshUserMoney

/**
 * Observers see only the read-only LiveData properties, and the private mutable fields are written
 * only by cancelBet and settleBet through postValue, so new values reach observers on the main
 * thread.
 */
class BetSettleViewModel : BaseViewModel() {
    /**
     * - Request: [BetSettleRequest] 请求结算列表
     * - Response: [BetSettledOutput] 注单结算输出对象
     */
    private val _settleSuccess = MutableLiveData<ResultWrapper<BetSettledOutput>>()
    val settleSuccess: LiveData<ResultWrapper<BetSettledOutput>> get() = _settleSuccess

    /**
     * - Request: [BetSettleRequest] 请求结算列表
     * - Response: [ErrorOutput] 请求时Response错误对象
     */
    private val _settleError = MutableLiveData<ResultWrapper<ErrorOutput>>()
    val settleError: LiveData<ResultWrapper<ErrorOutput>> get() = _settleError

    /**
     * - Request: [BetCancelRequest] 注单取消请求
     * - Response: [BetCancelOrderOutput] 注单取消输出对象
     */
    private val _cancelSuccess = MutableLiveData<ResultWrapper<BetCancelOrderOutput>>()
    val cancelSuccess: LiveData<ResultWrapper<BetCancelOrderOutput>> get() = _cancelSuccess

    /**
     * - Request: [BetCancelRequest] 注单取消请求
     * - Response: [ErrorOutput] 取消时错误Response对象
     */
    private val _cancelError = MutableLiveData<ResultWrapper<ErrorOutput>>()
    val cancelError: LiveData<ResultWrapper<ErrorOutput>> get() = _cancelError

    /**
     * 请求取消注单
     */
    fun cancelBet(betCancelRequest: BetCancelRequest) {
        // Because the outer launch is tied to viewModelScope, a request still in flight is
        // cancelled when the ViewModel is cleared, and nothing is posted afterwards.
        viewModelScope.launch(Dispatchers.Main + AppDispatchers.context()) {
            // Any failure while requesting is logged and leaves the result empty
            val data: BaseResponseData? = try {
                // This async is started in viewModelScope, whose supervisor job does not cancel
                // other children, so an exception thrown inside is held until await rethrows it
                // into the catch below, which turns it into null.
                viewModelScope.async(Dispatchers.Main + AppDispatchers.context()) {
                    val response = NetworkClientHolder.betApi.cancelBet(betCancelRequest)
                    // A non-2xx reply posts an error built from its headers, message and status
                    // code. Retrofit gives such replies a null body, so the check after await
                    // posts nothing more for them.
                    if (!response.isSuccessful) {
                        val errorCodeAndMsg = getErrorCodeAndMsg(response.headers(), response.message(), response.code())
                        _cancelError.postValue(ResultWrapper(ErrorOutput(errorCodeAndMsg.first, errorCodeAndMsg.second)))
                    }
                    // Reads the parsed body on the IO dispatcher; it is null for a failed reply,
                    // and that null becomes the result of await.
                    withContext(Dispatchers.IO + AppDispatchers.context()) {
                        response.body()
                    }
                }.await()
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("BaseViewModel", "doNetwork: " + BetCancelOrderOutput::class.java.name)
                null
            }
            (data as BetCancelOrderOutput?)?.let {
                if (it.isSuccess) {
                    // Only a successful cancel refreshes the stored user money, and it passes
                    // viewModelScope so that work ends with the ViewModel. settleBet makes no such
                    // refresh.
                    refreshUserMoney(UserDataManager.userMoney, viewModelScope)
                    _cancelSuccess.postValue(ResultWrapper(it))
                } else {
                    _cancelError.postValue(ResultWrapper(ErrorOutput(it.message, it.code)))
                }
            }
        }
    }

    /**
     * 请求结算注单
     */
    fun settleBet(betSettleRequest: BetSettleRequest) {
        // Follows the same flow as cancelBet, but uses the settle request and its own two streams.
        viewModelScope.launch(Dispatchers.Main + AppDispatchers.context()) {
            // Any failure while requesting is logged and leaves the result empty
            val data: BaseResponseData? = try {
                viewModelScope.async(Dispatchers.Main + AppDispatchers.context()) {
                    val response = NetworkClientHolder.betApi.fetchUnsettledList(betSettleRequest)
                    if (!response.isSuccessful) {
                        val errorCodeAndMsg = getErrorCodeAndMsg(response.headers(), response.message(), response.code())
                        _settleError.postValue(ResultWrapper(ErrorOutput(errorCodeAndMsg.first, errorCodeAndMsg.second)))
                    }
                    withContext(Dispatchers.IO + AppDispatchers.context()) {
                        response.body()
                    }
                }.await()
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("BaseViewModel", "doNetwork: " + BetSettledOutput::class.java.name)
                null
            }
            (data as BetSettledOutput?)?.let {
                if (it.isSuccess) {
                    _settleSuccess.postValue(ResultWrapper(it))
                } else {
                    // A body whose isSuccess is false goes to settleError with the body's own
                    // message and code, so settleError observers receive both HTTP failures and
                    // failures reported in the body.
                    _settleError.postValue(ResultWrapper(ErrorOutput(it.message, it.code)))
                }
            }
        }
    }

    companion object
}
