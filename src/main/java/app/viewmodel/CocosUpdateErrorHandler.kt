/*
 * Catch handler for the cocos update check: the thrown error is discarded and null is emitted in
 * place of a result, so downstream still receives one value.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CheckCocosUpdateForAndroidOnlyOutput

/**
 * @description cocos版本升级异常
 */
class CocosUpdateErrorHandler : suspend (FlowCollector<CheckCocosUpdateForAndroidOnlyOutput?>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<CheckCocosUpdateForAndroidOnlyOutput?>, error: Throwable) {
        collector.emit(null)
    }
}
