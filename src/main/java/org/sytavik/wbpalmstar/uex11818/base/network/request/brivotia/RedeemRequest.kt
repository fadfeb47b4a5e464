package org.sytavik.wbpalmstar.uex11818.base.network.request.brivotia

import com.squareup.moshi.JsonClass

/**
 * Redeems a product of the points mall: which product, how many, and where it goes.
 */
@JsonClass(generateAdapter = true)
data class RedeemRequest(
    val productId: Int?,
    val customerAddress: String?,
    val customerName: String?,
    val customerPhone: String?,
    val count: Int
)
