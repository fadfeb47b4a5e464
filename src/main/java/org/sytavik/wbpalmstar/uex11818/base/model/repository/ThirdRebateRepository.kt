package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.RebateApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetClaimedThirdDebateOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetThirdRebateOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ThirdDebateClaimOutput
import s00.w_2

/**
 * Each call takes no arguments and returns the service's w_2 result unchanged. Failure handling is
 * left to callers.
 */
class ThirdRebateRepository(private val service: RebateApi) {
    suspend fun getClaimedThirdDebate(): w_2<GetClaimedThirdDebateOutput> {
        return service.getClaimedThirdDebate()
    }

    suspend fun getThirdRebate(): w_2<GetThirdRebateOutput> {
        return service.getThirdDebate()
    }

    suspend fun thirdRebateClaim(): w_2<ThirdDebateClaimOutput> {
        return service.thirdDebateClaim()
    }
}
