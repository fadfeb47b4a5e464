/*
 * Error handler that ignores the throwable and emits nothing to the collector.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class ErrorIgnoreFunction {

    // 忽略异常
    suspend operator fun invoke(collector: FlowCollector<Any>, e: Throwable) {
    }
}
