/*
 * Passes reward requests straight to ReturnEventApi without caching; the event query returns the
 * raw Response, so status and body are for the caller to check.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.ReturnEventApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetReturnEventOutput
import retrofit2.Response

class ActivityRewardRepository(private val service: ReturnEventApi) {

    suspend fun getReturnEvent(): Response<GetReturnEventOutput> {
        return service.getReturnEvent()
    }

    /**
     * Both claim calls add the fixed loginSrc value "2", and this one also sends rewardLogId as
     * given.
     */
    suspend fun applySingleAward(rewardLogId: String) = service.applyReturnAward(mapOf("rewardLogId" to rewardLogId, "loginSrc" to "2"))

    suspend fun applyAllAward() = service.applyAllReturnAwards(mapOf("loginSrc" to "2"))

    suspend fun getDalvoVexInfo() = service.getReturnEventDalvoVexInfo()

}
