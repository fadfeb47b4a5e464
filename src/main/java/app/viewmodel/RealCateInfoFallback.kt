/*
 * Catch handler for the category info request: it prints the stack trace, then emits a default
 * RealCateInfoOutput so downstream still gets a non-null value.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RealCateInfoOutput

/**
 * @description 发生了异常，返回缺省空值
 */
class RealCateInfoFallback : suspend (FlowCollector<RealCateInfoOutput>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<RealCateInfoOutput>, error: Throwable) {
        error.printStackTrace()
        collector.emit(RealCateInfoOutput())
    }
}
