/*
 * Forwards only strings that contain a non-whitespace character, so "" and "  " are dropped
 * without any signal.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/**
 * 非空白字符串过滤收集器
 *
 * 只将非空白字符串发射给下游
 */
internal class NonEmptyStringCollector(
    private val downstream: FlowCollector<String>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        if (value.isNotBlank()) {
            downstream.emit(value)
        }
    }
}
