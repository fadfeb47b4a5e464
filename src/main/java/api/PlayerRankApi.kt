package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.RewardFollowBetInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.RankRewardOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings.BetUserInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings.BetWinOutput
import u00.a_2
import u00.f_2
import u00.o_2
import u00.t_2

/**
 * Return shapes differ per call: two bare output types, while the win list is wrapped in
 * ApiOutput.
 */
interface PlayerRankApi {
    /**
     * The player is chosen only by userId, passed as a String.
     */
    @f_2("/api/front/index/player-info")
    suspend fun getPlayerInfo(
        @t_2("userId") userId: String,
    ): BetUserInfoOutput


    //打赏跟单接口
    @o_2("/api/front/user/rewardFollowBet")
    suspend fun rewardFollowBet(@a_2 body: RewardFollowBetInput): RankRewardOutput


    //金榜中奖接口
    @f_2("/api/front/index/bet/win/list")
    suspend fun getBetWinList(): ApiOutput<MutableList<BetWinOutput>>
}
