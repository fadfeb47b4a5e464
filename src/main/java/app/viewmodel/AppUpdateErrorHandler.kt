/*
 * Serves as a catch handler for the app update check: any thrown error is discarded and null is
 * emitted, so collectors still get one value.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CheckAppUpdateForAndroidOnlyOutput

/**
 * @description app版本升级异常
 */
class AppUpdateErrorHandler : suspend (FlowCollector<CheckAppUpdateForAndroidOnlyOutput?>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<CheckAppUpdateForAndroidOnlyOutput?>, error: Throwable) {
        collector.emit(null)
    }
}
