/*
 * Stores the payload of a mission promotion popup response in PromotionManager, and stores null
 * when the response is null.
 */
package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.PromotionPopupsOutput

internal class MissionPromotionLoader {
    suspend fun load(popupOutput: PromotionPopupsOutput?) {
        PromotionManager.setMissionPromotionData(popupOutput?.t)
    }
}
