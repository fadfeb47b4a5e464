/*
 * Describes the JSON body of a rescue fund response as Moshi data classes. The wrapper holds an
 * optional payload t with an activity, a list of draw statuses and a server date string. The
 * activity in turn nests prizes, a rescue fund configuration and an image block. Every property
 * has a default, so a key missing from the JSON leaves null, or an empty list for drawStatusList.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * The payload t sits alongside whatever BaseResponseData declares and stays null when the key is
 * absent.
 */
@JsonClass(generateAdapter = true)
data class RescueFundV2Output(val t: Data? = null) : BaseResponseData() {
    /**
     * drawStatusList reuses the DrawStatus type from RescueFundOutput and is the only non-null
     * field here, falling back to an empty list.
     */
    @JsonClass(generateAdapter = true)
    data class Data(
        val activity: Activity? = null,
        val drawStatusList: List<RescueFundOutput.DrawStatus> = emptyList(),
        val serverDate: String? = null
    )

    /**
     * Ids, types and limits are nullable Longs, so an absent value stays distinct from zero;
     * beginTime and endTime remain raw strings and are not parsed into dates.
     */
    @JsonClass(generateAdapter = true)
    data class Activity(
        val activityId: Long? = null,
        val activityName: String? = null,
        val activityType: Long? = null,
        val activityCode: String? = null,
        val timeType: Long? = null,
        val deviceLimit: Long? = null,
        val distributingMethod: Long? = null,
        val autoCheckMoney: Double? = null,
        val prizeList: List<Prize>? = null,
        val rescueFundConfig: RescueFundConfig? = null,
        /** 活动开始时间 */
        val beginTime: String? = null,
        /** 活动结束时间 */
        val endTime: String? = null,
        val activityImage: ActivityImage? = null
    )

    /**
     * Both fields are optional strings, kept exactly as received.
     */
    data class ActivityImage(
        val content: String? = null,
        val activityDesc: String? = null
    )

    /**
     * Amounts and limits such as minRechargeAmount and rewardLimit arrive as strings, so callers
     * convert them before any arithmetic; showCycleDay is the only numeric field.
     */
    data class RescueFundConfig(
        val settleCycle: String? = null,
        val days: List<String>? = null,
        val weekDay: String? = null,
        val minRechargeAmount: String? = null,
        val applyMethod: String? = null,
        val rewardType: String? = null,
        val rewardLimit: String? = null,
        val roundDownMode: String? = null,
        val claimTimeLimit: String? = null,
        val nextPeriodStartTime: String? = null,
        /** 本期结束时间 */
        val periodEndTime: String? = null,
        val nextCycleDay: String? = null,
        val nextCycleDayString: String? = null,
        val showCycleDay: Long? = null,
    )

    /**
     * amountSpec and percentSpec are strings while their min and max bounds are Doubles, so
     * checking a spec against its limits means parsing the string first.
     */
    @JsonClass(generateAdapter = true)
    data class Prize(
        val id: Long? = null,
        val platformId: Long? = null,
        val activityId: Long? = null,
        val currency: String? = null,
        /** 奖励类型 */
        val rewardType: Long? = null,
        /** 数值类型 */
        val numericType: Long? = null,
        /** 数值 */
        val amountSpec: String? = null,
        /** 百分比 */
        val percentSpec: String? = null,
        /** 数量 */
        val quantitySpec: Long? = null,
        /** 最小数值限制 */
        val minAmountSpec: Double? = null,
        /** 最大数值限制 */
        val maxAmountSpec: Double? = null,
        /** 最小百分比上限 */
        val minPercentSpec: Double? = null,
        /** 最大百分比上限 */
        val maxPercentSpec: Double? = null,
        /** 最大限制金额 */
        val maxRewardAmount: Double? = null,
        /** 奖品整体总数 */
        val prizeTotal: Long? = null,
        /** 剩余数量 */
        val surplusNum: Long? = null,
        /** 连续天数 */
        val consecutiveDays: Long? = null,
        val ranking: Long? = null,
        val subRanking: Long? = null,
        val garreLinConfigId: Long? = null,
        val prizeThreshold: String? = null,
        /** 随机概率 */
        val probability: Double? = null,
        val specialSpec: String? = null,
    )
}
