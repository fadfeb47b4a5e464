/*
 * Holds a screen's UI state and one-shot events as flows and loads category data. Loading and
 * visibility are MutableStateFlows that expose their latest value. Messages, page requests and
 * retries are MutableSharedFlows that expose only events. Each setter launches a coroutine in
 * viewModelScope to emit, so calls return before the value is published. retryWith fetches
 * category info, caches it in GameConfigManager, and hands the outcome to the caller's completion
 * action.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import api.AppConfigApi
import app.coroutine.launchContext
import app.net.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RealCateInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.model.repository.HostRepository

class GameCateViewModel : ApiResultCollector() {

    val cateRepository = HostRepository(ApiClient.createService(AppConfigApi::class.java))

    /**
     * Shared flows here have no replay, so an event emitted while nothing collects is dropped.
     */
    val cateInfoEvents = MutableSharedFlow<Any>()
    val cateInfoEventsFlow = cateInfoEvents.asSharedFlow()

    val messageEvents = MutableSharedFlow<String>()
    val messageEventsFlow = messageEvents.asSharedFlow()

    val loadingState = MutableStateFlow(false)
    val loadingStateFlow = loadingState.asStateFlow()

    val pageEvents = MutableSharedFlow<Any>()
    val pageEventsFlow = pageEvents.asSharedFlow()

    val retryEvents = MutableSharedFlow<Any>()
    val retryEventsFlow = retryEvents.asSharedFlow()

    /**
     * Visibility starts as true before any setVisible call.
     */
    val visibleState = MutableStateFlow<Boolean>(true)
    val visibleStateFlow = visibleState.asStateFlow()

    fun requestPage() {
        viewModelScope.launch(launchContext()) {
            pageEvents.emit(Any())
        }
    }

    /**
     * Tries the fetch once, then up to 3 retries with a one-second pause before each, so at most 4
     * calls. If every attempt fails, catch emits an empty RealCateInfoOutput after onEach, so the
     * cache is left unchanged. The action then gets a null cause. Any value the action emits is
     * discarded by launchIn. Cancelling the returned Job stops the load.
     */
    fun retryWith(action: suspend FlowCollector<RealCateInfoOutput>.(Throwable?) -> Unit): Job {
        return flow {
            emit(AppViewModelFactory.getInstance().sessionRepository.getRealCateInfo())
        }.onEach {
            // A null list caches nothing. A repeated realCateCode overwrites the earlier map.
            it.t?.forEach { realCateInfo ->
                GameConfigManager.realCateInfo.put(realCateInfo.realCateCode, realCateInfo.playNameMap)
            }
        }
            .retry(3) {
                delay(1000)
                true
            }
            .catch { cause: Throwable ->
                cause.printStackTrace()
                emit(RealCateInfoOutput())
            }
            .onCompletion(action)
            .flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    fun setLoading(boolean: Boolean) {
        viewModelScope.launch(launchContext()) {
            // A StateFlow skips a value equal to its current one, so collectors see no change.
            loadingState.emit(boolean)
        }
    }

    fun setVisible(boolean: Boolean) {
        viewModelScope.launch {
            visibleState.emit(boolean)
        }
    }

    fun showMessage(message: String) {
        viewModelScope.launch(launchContext()) {
            messageEvents.emit(message)
        }
    }

    // The names MainViewModel's callers use for the members above.
    val stackTraceDialogState get() = loadingStateFlow
    val isLoadingFlow get() = loadingStateFlow
    val pageVisibleFlow get() = visibleStateFlow

    /**
     * Without this name, the setter would compile to setLoading(Boolean) and clash on the JVM with
     * the setLoading function above.
     */
    @set:JvmName("loadingAssign")
    var loading: Boolean
        get() = loadingState.value
        set(value) = setLoading(value)

    fun showLoading(loading: Boolean) = setLoading(loading)

    fun setForeground(foreground: Boolean) = setVisible(foreground)

    fun getHomeVisibleFlow() = visibleStateFlow

    fun getErrorMessageFlow() = messageEventsFlow

    /**
     * An alias for retryWith. It returns the same Job, so callers can cancel the load.
     */
    fun fetchRealCateInfo(action: suspend FlowCollector<RealCateInfoOutput>.(Throwable?) -> Unit) = retryWith(action)
}
