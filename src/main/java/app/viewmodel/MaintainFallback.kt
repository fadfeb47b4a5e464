/*
 * Catch handler for the maintenance query: the error is dropped and a default MaintainOutput is
 * emitted, so collectors get a non-null value.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.MaintainOutput

/**
 * @description 发生了异常，返回缺省空值
 */
class MaintainFallback : suspend (FlowCollector<MaintainOutput>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<MaintainOutput>, error: Throwable) {
        collector.emit(MaintainOutput())
    }
}
