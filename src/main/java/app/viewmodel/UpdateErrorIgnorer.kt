/*
 * Catch handler that swallows the error and emits nothing, so the flow just completes.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/**
 * @description 忽略升级异常
 */
class UpdateErrorIgnorer<T> : suspend (FlowCollector<T>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<T>, error: Throwable) {
    }
}
