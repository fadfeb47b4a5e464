/*
 * Reads a player's info by user id, posts a reward for following a bet, and lists top winners.
 * None of these calls wraps its reply in Response, so HTTP errors are thrown.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.RewardFollowBetInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.RankRewardOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings.BetUserInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings.BetWinOutput
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PlayerRankApi {
    /**
     * The userId goes in the query string, so this GET needs no body.
     */
    @GET("/api/front/index/player-info")
    suspend fun getPlayerInfo(
        @Query("userId") userId: String,
    ): BetUserInfoOutput


    //打赏跟单接口
    @POST("/api/front/user/rewardFollowBet")
    suspend fun rewardFollowBet(@Body body: RewardFollowBetInput): RankRewardOutput


    //金榜中奖接口
    @GET("/api/front/index/bet/win/list")
    suspend fun getBetWinList(): ApiOutput<MutableList<BetWinOutput>>
}
