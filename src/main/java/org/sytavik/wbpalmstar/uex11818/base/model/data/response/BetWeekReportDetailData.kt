package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonClass

/**
 * One day of the weekly bet report; every key is required.
 */
@JsonClass(generateAdapter = true)
data class BetWeekReportDetailData(
    // 日期
    val turnDate: Long,
    // 输赢
    val rewardRebate: Double,
    // 返水
    val rebateMoney: Double,
    // 投注金额
    val totalMoney: Double,
    // 注数
    val count: Int,
    // 有效投注
    val validBetAmount: Double
)
