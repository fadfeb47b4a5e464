package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

/**
 * 救援金配置详情
 */
@JsonClass(generateAdapter = true)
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
    val periodEndTime: String? = null,
    val nextCycleDay: String? = null,
    val showCycleDay: String? = null
)
