// Joins the obfuscated names of kotlinx.coroutines.flow to the library: j_2 = FlowKt (b =
// asSharedFlow, c = asStateFlow); FlowFactory/toStateFlow make and expose a MutableStateFlow.
package yl

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

object j_2 {
    @JvmStatic fun <T> b(flow: MutableSharedFlow<T>): SharedFlow<T> = flow.asSharedFlow()
    @JvmStatic fun <T> c(flow: MutableStateFlow<T>): StateFlow<T> = flow.asStateFlow()
}

object FlowFactory {
    /** A MutableStateFlow that starts empty (null). */
    @JvmStatic fun <T> createMutableFlow(): MutableStateFlow<T?> = MutableStateFlow(null)
}

fun <T> MutableStateFlow<T>.toStateFlow(): StateFlow<T> = asStateFlow()
