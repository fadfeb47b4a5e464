/*
 * Forwards rank and follow-bet requests to PlayerRankApi one call at a time, adding no parameters,
 * state or error handling of its own.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.PlayerRankApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.RewardFollowBetInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.RankRewardOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings.BetUserInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings.BetWinOutput

class BetRankRepository(private val rewardService: PlayerRankApi) {


    /**
     * 跟投
     */
    suspend fun getRewardFollowBet(request: RewardFollowBetInput): RankRewardOutput {
        // The request object is passed as it is, so every field the server needs must already be
        // set by the caller.
        return rewardService.rewardFollowBet(request)
    }

    /**
     * 获取注单
     */
    suspend fun getBetWinList(): ApiOutput<MutableList<BetWinOutput>> {
        return rewardService.getBetWinList()
    }

    /**
     * 获取玩家详情
     */
    suspend fun getBetInfo(playerName: String): BetUserInfoOutput {
        // playerName is sent unchanged; a blank or empty name is not checked here.
        return rewardService.getPlayerInfo(playerName)
    }
}
