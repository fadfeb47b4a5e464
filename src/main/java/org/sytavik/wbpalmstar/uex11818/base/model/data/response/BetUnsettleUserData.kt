package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonClass

/**
 * One unsettled bet of a game: who placed it, its order number, amount, rebate, time, play and
 * chosen numbers.
 */
@JsonClass(generateAdapter = true)
data class BetUnsettleUserData(
    val userName: String?,
    val orderNo: String?,
    val totalMoney: String?,
    val rewardRebate: String?,
    val addTime: String?,
    val playCate: String?,
    val play: String?,
    val betInfo: String?
)
