/*
 * Error handler that nulls both draw times and roulette data, then emits null downstream.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager

private suspend fun FlowCollector<Any?>.ResetRouletteOnError(e: Throwable) {
    PromotionManager.setDrawTimes(null)
    PromotionManager.setRouletteData(null)
    emit(null)
}
