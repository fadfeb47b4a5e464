/*
 * Unpacks a pair of promotion responses and passes both payloads to PromotionManager in one call.
 */
package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionV2Output

private suspend fun HomeViewModel2.collectPair(pairValue: Pair<PromotionOutput?, PromotionV2Output?>?) {
    // A null pair or null element gives null here, so PromotionManager still gets called, with
    // nulls.
    val vietnamPromotion = pairValue?.first?.t
    val defaultPromotion = pairValue?.second?.t
    PromotionManager.setActivityData(vietnamPromotion, defaultPromotion)
}
