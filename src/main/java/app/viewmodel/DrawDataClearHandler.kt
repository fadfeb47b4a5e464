/*
 * Error fallback for the roulette flow: it resets draw times and roulette data in PromotionManager
 * to null, then emits null downstream in place of the failure.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteOutput

internal class DrawDataClearHandler {
    suspend fun handle(
        flow: FlowCollector<RouletteOutput?>,
        e: Throwable,
    ) {
        // Both fields are cleared together, matching the pair that RouletteDataLoader sets.
        PromotionManager.setDrawTimes(null)
        PromotionManager.setRouletteData(null)
        flow.emit(null)
    }
}
