/*
 * Error handler that sets activity promotion data to null and emits null downstream instead.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager

private suspend fun FlowCollector<Any?>.ResetActivityOnError(e: Throwable) {
    PromotionManager.setActivityData(null, null)
    emit(null)
}
