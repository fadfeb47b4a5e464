package org.sytavik.wbpalmstar.uex11818.base.network.request.follow

import com.squareup.moshi.JsonClass

/**
 * One bet of a followed plan: its play and play category, the chosen numbers, the number of
 * bets, the multiple and the money, with an optional remark, order number and chase id.
 */
@JsonClass(generateAdapter = true)
data class BetsInfo(
    val play: String = "",
    val playCate: String = "",
    val betInfo: String = "",
    val betNum: Int = 0,
    val multiple: Int = 1,
    val money: Double = 0.0,
    val remark: String? = null,
    val orderNo: String? = null,
    val chaseId: Long? = null
)
