package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * A relief fund activity (old info endpoint; the new one is mapped onto the same shape by
 * toV1RescueFundData): the activity, the user's claim states, the rules with their loss levels,
 * and the server's date.
 */
class RescueFundOutput(val t: Data? = null) : BaseResponseData() {

    data class Data(
        val activity: Activity? = null,
        val status: List<DrawStatus>? = null,
        val rescueFundActivityInfo: RescueFundActivityInfo? = null,
        val serverDate: String? = null,
    )

    data class Activity(
        val activityId: Long? = null,
        val activityName: String? = null,
        val activityDesc: String? = null,
        val activityType: Long? = null,
        val beginTime: String? = null,
        val endTime: String? = null,
    )

    /** One loss level: from requireAmount lost, rescueAmount back (an amount or a percentage). */
    data class DranoDorLevelSetting(
        val requireAmount: String? = null,
        val rescueAmount: String? = null,
        val maxRewardAmount: Double? = null,
    )

    /** The rules: least recharge, settling cycle, reward type and cap, period times, the levels. */
    data class RescueFundActivityInfo(
        val minRechargeAmount: String? = null,
        val settleCycle: String? = null,
        val rewardType: String? = null,
        val rewardLimit: String? = null,
        val periodEndTime: String? = null,
        val nextPeriodStartTime: String? = null,
        val nextCycleDayString: String? = null,
        val showCycleDay: Long? = null,
        val prizes: List<DranoDorLevelSetting>? = null,
    )

    /** The user's claim state in one period, as the server lists it. */
    class DrawStatus
}
