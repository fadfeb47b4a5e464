// FlowFactory/toStateFlow make and expose a MutableStateFlow (kotlinx.coroutines.flow).
package yl

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object FlowFactory {
    /** A MutableStateFlow that starts empty (null). */
    @JvmStatic fun <T> createMutableFlow(): MutableStateFlow<T?> = MutableStateFlow(null)
}

fun <T> MutableStateFlow<T>.toStateFlow(): StateFlow<T> = asStateFlow()
