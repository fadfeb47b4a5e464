package org.sytavik.wbpalmstar.uex11818.base.network.request.settle

import com.squareup.moshi.JsonClass

/**
 * One page of the settled (or unsettled) bets: the page number (from 1) and its size.
 */
@JsonClass(generateAdapter = true)
data class BetSettleRequest(
    val page: Int = 1,
    val pageSize: Int = 15
)
