package org.sytavik.wbpalmstar.uex11818.base.network.request.settle

import com.squareup.moshi.JsonClass

/**
 * Cancels an unsettled bet, named by its unique number, order number and draw date.
 */
@JsonClass(generateAdapter = true)
data class BetCancelRequest(
    val uniqNo: String? = null,
    val orderNo: String? = null,
    val turnDate: Long? = null
)
