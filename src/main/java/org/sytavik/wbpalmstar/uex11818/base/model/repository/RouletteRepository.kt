/*
 * Forwards roulette and scheduled red-envelope calls to RewardApi and adds fixed request values
 * where needed. The draw and prize-claim calls read the activity id from PromotionManager at call
 * time. If that id is not set first, an empty string is sent. Methods with and without the V2
 * suffix call separate endpoints but return the same output types.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.RewardApi
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BonusUnCollectOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteAwardRecordListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteLuckyDrawOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RoulettePrizeOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteRewardListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteWinningListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ScheduledRedEnvelopeGetCycleOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

class RouletteRepository(private val service: RewardApi) {

    suspend fun bonusUnCollect(): BonusUnCollectOutput {
        return service.getBonusUnCollect()
    }

    /**
     * 查询未领取奖金 V2
     */
    suspend fun bonusUnCollectNewV2(): BonusUnCollectOutput {
        // Returns the same BonusUnCollectOutput as bonusUnCollect, but from the scheduled
        // red-envelope endpoint.
        return service.getScheduledRedEnvelopeBonusUnCollect()
    }

    suspend fun getRoulette(): RouletteOutput {
        return service.getRoulette()
    }

    /**
     * activityType is fixed at 8, and page and pageSize pass through. For example, page 2 with
     * size 10 calls listRewardLogByType(8, 2, 10).
     */
    suspend fun getRouletteAwardRecordList(page: Int, pageSize: Int): RouletteAwardRecordListOutput {
        return service.listRewardLogByType(
            activityType = 8,
            page = page,
            pageSize = pageSize
        )
    }

    /**
     * Returns the same RouletteOutput as getRoulette from a separate guest endpoint; callers
     * choose which one to use, not this class.
     */
    suspend fun getRouletteGuest(): RouletteOutput {
        return service.getRouletteGuest()
    }

    suspend fun getRoulettePrize(): RoulettePrizeOutput {
        return service.getRoulettePrize()
    }

    suspend fun getRouletteRewardList(id: Long): RouletteRewardListOutput {
        return service.listRewardLogByPeriod(id)
    }

    suspend fun getRouletteWinningList(): RouletteWinningListOutput {
        return service.getRouletteWinningList()
    }

    /**
     * The body takes PromotionManager.rouletteActivityID, or an empty string when it is null, plus
     * loginSrc fixed at "2".
     */
    suspend fun postRouletteLuckyDraw(): RouletteLuckyDrawOutput {
        return service.drawRoulette(
            mapOf("activityId" to (PromotionManager.rouletteActivityID ?: ""), "loginSrc" to "2")
        )
    }

    /**
     * Sends the same two-key body as postRouletteLuckyDraw, so the same activity id rules apply.
     */
    suspend fun receiveRoulettePrize(): BaseResponseData {
        return service.receiveRoulettePrize(
            mapOf("activityId" to (PromotionManager.rouletteActivityID ?: ""), "loginSrc" to "2")
        )
    }

    /**
     * 帶參 - 定时红包申领
     */
    suspend fun scheduledRedEnvelopeApplyAward() : BaseResponseData {
        // Unlike the V2 call, loginSrc goes in a map body here rather than as a direct argument.
        return service.applyScheduledRedEnvelopeAward(mapOf("loginSrc" to "2"))
    }

    /**
     * V2 - 定时红包申领
     */
    suspend fun scheduledRedEnvelopeApplyAwardNewV2() : BaseResponseData {
        // The same "2" value is passed as a plain argument instead of a map.
        return service.applyScheduledRedEnvelope("2")
    }

    /**
     * 定时红包周期接口
     */
    suspend fun scheduledRedEnvelopeGetCycle(): ScheduledRedEnvelopeGetCycleOutput {
        return service.getScheduledRedEnvelopeCycle()
    }

    /**
     * V2 - scheduledRedEnvelopeGetCycle
     */
    suspend fun scheduledRedEnvelopeGetCycleNewV2(): ScheduledRedEnvelopeGetCycleOutput {
        return service.getScheduledRedEnvelopeRewardCycle()
    }

    /**
     * 定时红包(用户完整周期)获取
     */
    suspend fun scheduledRedEnvelopeGetUserCycle(): ScheduledRedEnvelopeGetCycleOutput {
        return service.getScheduledRedEnvelopeUserCycle()
    }

    /**
     * V2 - scheduledRedEnvelopeGetUserCycle
     */
    suspend fun scheduledRedEnvelopeGetUserCycleNewV2(): ScheduledRedEnvelopeGetCycleOutput {
        return service.getScheduledRedEnvelopeRewardCycleV2()
    }
}
