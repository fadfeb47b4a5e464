/*
 * Flow wrapper that, on each collect, passes the upstream through NonEmptyStringCollector, so
 * blank strings never reach the caller's collector.
 */
package app.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 非空白字符串过滤 Flow 包装，只发射非空白字符串
 */
private class NonEmptyStringFlow(
    private val upstream: Flow<String>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(NonEmptyStringCollector(collector))
    }
}
