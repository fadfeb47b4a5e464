/*
 * Exposes three suspend calls on BetFollowApi: placing a follow, a follow-money request, and
 * fetching plan project money. Each returns a retrofit2 Response, so callers can read the status
 * and the body themselves.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.BetFollowApi
import org.sytavik.wbpalmstar.uex11818.base.network.request.follow.BetFollowMoneyRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.follow.BetFollowRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.follow.BetFollowMoneyOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.follow.BetFollowOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.follow.GetFollowPlanProjectMoneyOutput
import retrofit2.Response

/**
 * Each call forwards its input unchanged and returns the service's Response. Unwrapping and
 * error handling are left to callers.
 */
class FollowRepository(private val followService: BetFollowApi) {
    suspend fun postBetFollow(input : BetFollowRequest) : Response<BetFollowOutput> {
        return followService.follow(input)
    }

    suspend fun postBetFollowMoney(input : BetFollowMoneyRequest) : Response<BetFollowMoneyOutput> {
        return followService.followMoney(input)
    }

    /**
     * Both ids are nullable and passed on as they are; this layer does no null or empty checks.
     */
    suspend fun postGetFollowPlanProjectMoney(planId : String?, projectId : String?) : Response<GetFollowPlanProjectMoneyOutput> {
        return followService.getFollowPlanProjectMoney(planId, projectId)
    }
}
