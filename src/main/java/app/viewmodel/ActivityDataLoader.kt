/*
 * Unpacks an optional pair of promotion responses and hands the payload of each half to
 * PromotionManager as activity data.
 */
package app.viewmodel

import kotlin.Pair

import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionV2Output

internal class ActivityDataLoader {
    suspend fun load(pair: Pair<PromotionOutput?, PromotionV2Output?>?) {
        // A null pair or a null half passes null for that argument rather than skipping the call.
        val t = pair?.first?.t
        val data = pair?.second?.t
        PromotionManager.setActivityData(t, data)
    }
}
