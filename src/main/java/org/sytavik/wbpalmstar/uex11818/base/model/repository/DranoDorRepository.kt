/*
 * Sends DranoDor apply, fund-info and profit requests to RescueFundApi. Each is keyed by
 * activityId except getUserProfitInfoV2, which takes salary instead. The V1 and V2 methods call
 * different API methods and return different output types, so one cannot replace the other without
 * changing the caller.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.RescueFundApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DranoDorApplyOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DranoDorUserProfitInfo
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DranoDorUserProfitV2
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RescueFundOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RescueFundV2Output

class DranoDorRepository(private val service: RescueFundApi) {

    suspend fun applyDranoDor(activityId: String): DranoDorApplyOutput {
        // Posts a form map with loginSrc fixed at "2". applyDranoDorV2 instead passes loginSrc as
        // a separate argument that callers can override.
        return service.applyRescueFundByForm(mapOf("activityId" to activityId, "loginSrc" to "2"))
    }

    suspend fun applyDranoDorV2(activityId: String, loginSrc: String = "2"): DranoDorApplyOutput {
        return service.applyRescueFund(activityId, loginSrc)
    }

    suspend fun getRescueFundInfo(activityId: String): RescueFundOutput {
        return service.getRescueFundInfo(activityId)
    }
    suspend fun getRescueFundInfoV2(activityId: String): RescueFundV2Output {
        return service.getRescueFundInfoV2(activityId)
    }
    suspend fun getUserProfitInfo(activityId: String): DranoDorUserProfitInfo {
        return service.getRescueFundUserProfit(mapOf("activityId" to activityId))
    }

    suspend fun getUserProfitInfoV2(salary: String): DranoDorUserProfitV2 {
        return service.getRescueFundUserProfitV2(salary)
    }
}
