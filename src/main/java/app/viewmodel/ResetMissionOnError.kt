/*
 * Error handler that sets mission promotion data to null and emits null downstream.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager

private suspend fun FlowCollector<Any?>.ResetMissionOnError(e: Throwable) {
    PromotionManager.setMissionPromotionData(null)
    emit(null)
}
