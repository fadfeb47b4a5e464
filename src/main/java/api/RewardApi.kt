/*
 * Covers the scheduled red-envelope and roulette reward activities: reading cycles, unclaimed
 * bonuses, prize lists, winners and reward logs, and posting claims or draws. Every call returns
 * the parsed type, so an HTTP error throws HttpException. Calls whose path has no leading slash
 * resolve under the path of the base URL, while the others resolve from the host root.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BonusUnCollectOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteAwardRecordListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteLuckyDrawOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RoulettePrizeOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteRewardListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteWinningListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ScheduledRedEnvelopeGetCycleOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 奖励
 */
interface RewardApi {

    //周期奖
    @POST("/api/front/rewardlog/applyAward/scheduledRedEnvelope")
    suspend fun applyScheduledRedEnvelopeAward(@Body param: Map<String, String>): BaseResponseData

    //查询周期奖
    @GET("/api/front/activity/scheduledRedEnvelope/v2/getCycle")
    suspend fun getScheduledRedEnvelopeCycle(): ScheduledRedEnvelopeGetCycleOutput

    /**
     * This read and the two reward-date reads below return the same
     * ScheduledRedEnvelopeGetCycleOutput as getCycle, so one result type serves all four paths.
     */
    @GET("/api/front/activity/scheduledRedEnvelope/v2/getUserCycle")
    suspend fun getScheduledRedEnvelopeUserCycle(): ScheduledRedEnvelopeGetCycleOutput

    /**
     * Differs from getScheduledRedEnvelopeRewardCycleV2 below only by the extra /wl/ segment in
     * the path, and both return the same type.
     */
    @GET("/api/front/wl/activity/v2/scheduleRedEnvelop/getRewardDateCycleInfo")
    suspend fun getScheduledRedEnvelopeRewardCycle(): ScheduledRedEnvelopeGetCycleOutput

    /**
     * 周期礼金
     */
    @POST("/api/front/activity/v2/scheduleRedEnvelop/apply")
    suspend fun applyScheduledRedEnvelope(@Query("loginSrc") loginSrc: String): BaseResponseData

    /**
     * 周期礼金查询领取详情
     */
    @GET("/api/front/activity/v2/scheduleRedEnvelop/getBonusUnCollect")
    suspend fun getScheduledRedEnvelopeBonusUnCollect(): BonusUnCollectOutput

    /**
     * Uses the same reward-date path as above without the /wl/ segment, kept as its own method so
     * each path has its own call.
     */
    @GET("/api/front/activity/v2/scheduleRedEnvelop/getRewardDateCycleInfo")
    suspend fun getScheduledRedEnvelopeRewardCycleV2(): ScheduledRedEnvelopeGetCycleOutput

    //大转盘奖励
    @GET("api/front/activity/roulette/get")
    suspend fun getRoulette(): RouletteOutput

    //访客
    @GET("api/front/activity/roulette/guest")
    suspend fun getRouletteGuest(): RouletteOutput

    /**
     * Posts a string map to claim a roulette prize and gets back only the base response.
     * drawRoulette below returns a RouletteLuckyDrawOutput instead.
     */
    @POST("api/front/activity/roulette/receive")
    suspend fun receiveRoulettePrize(@Body param: Map<String, String>): BaseResponseData

    //尚未领取的大转盘奖励
    @GET("/api/front/rewardlog/bonusUnCollect")
    suspend fun getBonusUnCollect(): BonusUnCollectOutput

    //大转盘流水
    @GET("/api/front/rewardlog/type/list")
    suspend fun listRewardLogByType(
        @Query("activityType") activityType: Long,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): RouletteAwardRecordListOutput

    //大转盘奖励领取
    @GET("/api/front/rewardlog/listPeriod")
    suspend fun listRewardLogByPeriod(@Query("periodId") periodId: Long): RouletteRewardListOutput

    //获取转盘可以领取的列表信息
    @GET("api/front/activity/roulette/prize")
    suspend fun getRoulettePrize(): RoulettePrizeOutput

    //中奖信息
    @GET("api/front/activity/roulette/winninglist")
    suspend fun getRouletteWinningList(): RouletteWinningListOutput

    /**
     * Like receive, this call posts a string-to-string map to a path with no leading slash.
     */
    @POST("api/front/activity/roulette/luckdraw")
    suspend fun drawRoulette(@Body data: Map<String, String>): RouletteLuckyDrawOutput

}
