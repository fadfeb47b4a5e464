// Joins the obfuscated names of kotlinx.coroutines.flow to the library: h_2 = Flow, i_2 =
// FlowCollector, a0_2 = MutableSharedFlow; j_2 = FlowKt (b = asSharedFlow, c = asStateFlow);
// E/I/J/O/Q/h are the readable names of flow, flowOn, launchIn, onEach, onStart and catch;
// FlowFactory/toStateFlow make and expose a MutableStateFlow.
package yl

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

typealias h_2<T> = Flow<T>
typealias i_2<T> = FlowCollector<T>
typealias a0_2<T> = MutableSharedFlow<T>

object j_2 {
    @JvmStatic fun <T> b(flow: MutableSharedFlow<T>): SharedFlow<T> = flow.asSharedFlow()
    @JvmStatic fun <T> c(flow: MutableStateFlow<T>): StateFlow<T> = flow.asStateFlow()
}

fun <T> E(block: suspend FlowCollector<T>.() -> Unit): Flow<T> = flow(block)

fun <T> Flow<T>.I(context: CoroutineContext): Flow<T> = flowOn(context)

fun <T> Flow<T>.J(scope: CoroutineScope): kotlinx.coroutines.Job = launchIn(scope)

fun <T> Flow<T>.O(action: suspend (T) -> Unit): Flow<T> = onEach(action)

fun <T> Flow<T>.Q(action: suspend FlowCollector<T>.() -> Unit): Flow<T> = onStart(action)

fun <T> Flow<T>.h(action: suspend FlowCollector<T>.(Throwable) -> Unit): Flow<T> = catch(action)

object FlowFactory {
    /** A MutableStateFlow that starts empty (null). */
    @JvmStatic fun <T> createMutableFlow(): MutableStateFlow<T?> = MutableStateFlow(null)
}

fun <T> MutableStateFlow<T>.toStateFlow(): StateFlow<T> = asStateFlow()
