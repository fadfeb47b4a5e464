/*
 * Holds one-shot events as SharedFlows with no replay, plus a nullable count StateFlow. Each emit
 * function launches a coroutine in viewModelScope and returns at once. An event emitted while
 * nothing collects is dropped.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import app.coroutine.AppCoroutines
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class EventViewModel: ApiResultCollector() {
    private val signals = MutableSharedFlow<Boolean>()
    val signalsFlow = signals.asSharedFlow()

    private val flags = MutableSharedFlow<Any>()
    val flagsFlow = flags.asSharedFlow()

    private val clears = MutableSharedFlow<Any>()
    val clearsFlow = clears.asSharedFlow()

    private val resets = MutableSharedFlow<Any>()
    val resetsFlow = resets.asSharedFlow()

    fun emitSignal() {
        viewModelScope.launch(AppCoroutines.context()) { flags.emit(Any()) }
    }

    fun emitReset() {
        viewModelScope.launch(AppCoroutines.context()) { resets.emit(Any()) }
    }



    fun emitFlag(flag: Boolean) {
        viewModelScope.launch(AppCoroutines.context()) { signals.emit(flag) }
    }

    private val count = MutableStateFlow<Int?>(null)
    val countState = count.asStateFlow()


    /**
     * StateFlow ignores a value equal to the current one, so setting the same count twice notifies
     * only once.
     */
    fun setCount(value: Int) {
        count.value = value
    }
}
