package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.RebateApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetClaimedThirdDebateOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetThirdRebateOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ThirdDebateClaimOutput
import retrofit2.Response

/**
 * Each call takes no arguments and returns the service's Response unchanged. Failure handling is
 * left to callers.
 */
class ThirdRebateRepository(private val service: RebateApi) {
    suspend fun getClaimedThirdDebate(): Response<GetClaimedThirdDebateOutput> {
        return service.getClaimedThirdDebate()
    }

    suspend fun getThirdRebate(): Response<GetThirdRebateOutput> {
        return service.getThirdDebate()
    }

    suspend fun thirdRebateClaim(): Response<ThirdDebateClaimOutput> {
        return service.thirdDebateClaim()
    }
}
