/*
 * Holds one return-event record read from JSON: user and activity identifiers, plus dates and
 * rankings kept as text. It also carries bet amounts as doubles, recharge amounts and an end time
 * as longs, and a list of reward logs.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReturnEventEntity(
    val userId: String?,
    val userName: String?,
    val activityId: String?,
    val name: String?,
    val startDate: String?,
    val endDate: String?,
    val nowRanking: String?,
    val maxRanking: String?,
    val validBetAmount: Double?,           // 有效投注金额
    val rankUpValidBetAmount: Double?,     // 升段所需投注金额
    val rewardLogVOList: List<ReturnEventRewardLog>?,
    val eventPageEndTime: Long?,           // 结束时间
    val minRechAmount: Long?,              // 最小充值金额
    val userRechAmount: Long?              // 用户充值金额
)
