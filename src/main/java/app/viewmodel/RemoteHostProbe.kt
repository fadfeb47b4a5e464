/*
 * Flow body that always throws on collection, so the flow fails immediately.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/**
 * @description 没有可用的远程主机时直接抛出异常
 */
class RemoteHostProbe<T> : suspend (FlowCollector<T>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<T>) {
        throw Exception("No Available Remote Host")
    }
}
