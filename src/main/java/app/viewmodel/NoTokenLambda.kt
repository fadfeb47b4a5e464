/*
 * Always throws, so any flow built on it fails when collected.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集后抛出错误
 * token 为空的处理
 */
private class NoTokenLambda {
    suspend operator fun invoke(collector: FlowCollector<Any?>) {
        throw Exception("No Token.")
    }
}
