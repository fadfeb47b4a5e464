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
import u00.a_2
import u00.f_2
import u00.o_2
import u00.t_2

/**
 * 奖励
 */
interface RewardApi {

    //周期奖
    @o_2("/api/front/rewardlog/applyAward/scheduledRedEnvelope")
    suspend fun applyScheduledRedEnvelopeAward(@a_2 param: Map<String, String>): BaseResponseData

    //查询周期奖
    @f_2("/api/front/activity/scheduledRedEnvelope/v2/getCycle")
    suspend fun getScheduledRedEnvelopeCycle(): ScheduledRedEnvelopeGetCycleOutput

    /**
     * Same result type as getCycle above, so one model reads both the general cycle and the user's
     * own cycle.
     */
    @f_2("/api/front/activity/scheduledRedEnvelope/v2/getUserCycle")
    suspend fun getScheduledRedEnvelopeUserCycle(): ScheduledRedEnvelopeGetCycleOutput

    /**
     * Path has a /wl/ segment and spells scheduleRedEnvelop without the final 'e', unlike
     * getCycle; keep the spelling exactly as written.
     */
    @f_2("/api/front/wl/activity/v2/scheduleRedEnvelop/getRewardDateCycleInfo")
    suspend fun getScheduledRedEnvelopeRewardCycle(): ScheduledRedEnvelopeGetCycleOutput

    /**
     * 周期礼金
     */
    @o_2("/api/front/activity/v2/scheduleRedEnvelop/apply")
    suspend fun applyScheduledRedEnvelope(@t_2("loginSrc") loginSrc: String): BaseResponseData

    /**
     * 周期礼金查询领取详情
     */
    @f_2("/api/front/activity/v2/scheduleRedEnvelop/getBonusUnCollect")
    suspend fun getScheduledRedEnvelopeBonusUnCollect(): BonusUnCollectOutput

    /**
     * Same path as getScheduledRedEnvelopeRewardCycle minus the /wl/ segment; both return
     * ScheduledRedEnvelopeGetCycleOutput.
     */
    @f_2("/api/front/activity/v2/scheduleRedEnvelop/getRewardDateCycleInfo")
    suspend fun getScheduledRedEnvelopeRewardCycleV2(): ScheduledRedEnvelopeGetCycleOutput

    //大转盘奖励
    @f_2("api/front/activity/roulette/get")
    suspend fun getRoulette(): RouletteOutput

    //访客
    @f_2("api/front/activity/roulette/guest")
    suspend fun getRouletteGuest(): RouletteOutput

    /**
     * No leading '/' in this path, like the other roulette calls; the body is a String-to-String
     * map.
     */
    @o_2("api/front/activity/roulette/receive")
    suspend fun receiveRoulettePrize(@a_2 param: Map<String, String>): BaseResponseData

    //尚未领取的大转盘奖励
    @f_2("/api/front/rewardlog/bonusUnCollect")
    suspend fun getBonusUnCollect(): BonusUnCollectOutput

    //大转盘流水
    @f_2("/api/front/rewardlog/type/list")
    suspend fun listRewardLogByType(
        @t_2("activityType") activityType: Long,
        @t_2("page") page: Int,
        @t_2("pageSize") pageSize: Int
    ): RouletteAwardRecordListOutput

    //大转盘奖励领取
    @f_2("/api/front/rewardlog/listPeriod")
    suspend fun listRewardLogByPeriod(@t_2("periodId") periodId: Long): RouletteRewardListOutput

    //获取转盘可以领取的列表信息
    @f_2("api/front/activity/roulette/prize")
    suspend fun getRoulettePrize(): RoulettePrizeOutput

    //中奖信息
    @f_2("api/front/activity/roulette/winninglist")
    suspend fun getRouletteWinningList(): RouletteWinningListOutput

    /**
     * Path is spelled luckdraw; draw parameters go in a String-to-String map and the result is
     * RouletteLuckyDrawOutput.
     */
    @o_2("api/front/activity/roulette/luckdraw")
    suspend fun drawRoulette(@a_2 data: Map<String, String>): RouletteLuckyDrawOutput

}
