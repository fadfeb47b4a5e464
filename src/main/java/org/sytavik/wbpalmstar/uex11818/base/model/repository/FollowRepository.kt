package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.BetFollowApi
import org.sytavik.wbpalmstar.uex11818.base.network.request.follow.BetFollowMoneyRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.follow.BetFollowRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.follow.BetFollowMoneyOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.follow.BetFollowOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.follow.GetFollowPlanProjectMoneyOutput
import s00.w_2

/**
 * Each call forwards its input unchanged and returns the service's w_2 result. Unwrapping and
 * error handling are left to callers.
 */
class FollowRepository(private val followService: BetFollowApi) {
    suspend fun postBetFollow(input : BetFollowRequest) : w_2<BetFollowOutput> {
        return followService.follow(input)
    }

    suspend fun postBetFollowMoney(input : BetFollowMoneyRequest) : w_2<BetFollowMoneyOutput> {
        return followService.followMoney(input)
    }

    /**
     * Both ids are nullable and are passed on as given, including null.
     */
    suspend fun postGetFollowPlanProjectMoney(planId : String?, projectId : String?) : w_2<GetFollowPlanProjectMoneyOutput> {
        return followService.getFollowPlanProjectMoney(planId, projectId)
    }
}
