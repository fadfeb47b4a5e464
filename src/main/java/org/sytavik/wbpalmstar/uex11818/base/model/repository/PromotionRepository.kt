/*
 * Wraps the activity service to list promotions, collect bonuses, apply awards and mark activities
 * as read. The flag in AppConfigManager picks the award endpoint. For read-marking,
 * PromotionManager.isNewAPI, called with the activity ID as text, picks the endpoint. Those checks
 * run on every call, so the route can change between two calls.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.ActivityApi
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.CollectPageInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BonusCollectOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionV2Output
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

class PromotionRepository(private val promotionService: ActivityApi) {

    /**
     * Both branches send loginSrc "2" with the award ID, so only the endpoint depends on the flag.
     */
    suspend fun applyAward(awardId: String): BaseResponseData {
        return if (AppConfigManager.isEnableNewActivity) promotionService.applyActivityAward(
            mapOf(
                Pair("loginSrc", "2"),
                Pair("awardId", awardId)
            )
        ) else promotionService.applyReward(mapOf(Pair("loginSrc", "2"), Pair("awardId", awardId)))
    }

    suspend fun getBonusCollect(input: CollectPageInput): BonusCollectOutput {
        return promotionService.collectBonus(input)
    }

    suspend fun getBonusRedirectEvent(): BonusCollectOutput {
        return promotionService.redirectBonusCollect()
    }

    /**
     * Always asks for the "vn" image set; this argument is not a parameter of the method.
     */
    suspend fun getPromotions(): PromotionOutput {
        return promotionService.fetchActivityImages("vn")
    }

    suspend fun getPromotionsLogin(): PromotionOutput {
        return promotionService.fetchActivityList()
    }

    /**
     * The argument 2 is fixed here and cannot be set by callers.
     */
    suspend fun getPromotionsV2(): PromotionV2Output {
        return promotionService.fetchActivityListV2(2)
    }

    /**
     * A null ID becomes the text "null" for the isNewAPI check, because Kotlin's toString on a
     * null value gives that. The nullable ID itself is sent on unchanged to either endpoint.
     */
    suspend fun updatePromotionActivityRead(activityId: Long?): BaseResponseData {
        return if (PromotionManager.isNewAPI(activityId.toString())) promotionService.markActivityRead(activityId) else promotionService.markUserActivityRead(
            activityId
        )
    }

    /**
     * Takes the same branch test as updatePromotionActivityRead, but when isNewAPI is false it
     * falls back to the general-activity read endpoint.
     */
    suspend fun updatePromotionGeneralActivityRead(activityId: Long?): BaseResponseData {
        return if (PromotionManager.isNewAPI(activityId.toString())) promotionService.markActivityRead(activityId) else promotionService.markGeneralActivityRead(
            activityId
        )
    }
}
