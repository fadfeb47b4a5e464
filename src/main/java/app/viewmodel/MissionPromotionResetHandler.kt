/*
 * Error fallback for the mission promotion flow: it clears the stored mission promotion data, then
 * emits null so collectors continue with an empty value.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.PromotionPopupsOutput

internal class MissionPromotionResetHandler {
    suspend fun handle(
        flow: FlowCollector<PromotionPopupsOutput?>,
        e: Throwable,
    ) {
        PromotionManager.setMissionPromotionData(null)
        flow.emit(null)
    }
}
