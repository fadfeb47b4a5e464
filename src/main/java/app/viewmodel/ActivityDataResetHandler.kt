/*
 * Error fallback for the promotion pair flow: it clears the activity data in PromotionManager,
 * then emits null so collectors get a value instead of the exception.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionV2Output

internal class ActivityDataResetHandler {
    suspend fun handle(
        flow: FlowCollector<Pair<PromotionOutput?, PromotionV2Output?>?>,
        e: Throwable,
    ) {
        // Clearing happens before the emit, so a collector reacting to the null sees the manager
        // already reset.
        PromotionManager.setActivityData(null, null)
        flow.emit(null)
    }
}
