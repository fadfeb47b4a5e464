/*
 * Passes the popups payload to PromotionManager, or null when the output is null.
 */
package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.PromotionPopupsOutput

private suspend fun HomeViewModel2.collectPopups(output: PromotionPopupsOutput?) {
    PromotionManager.setMissionPromotionData(output?.t)
}
