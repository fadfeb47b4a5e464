package org.sytavik.wbpalmstar.uex11818.base.network.request

/**
 * The body of a paged query by key word ("/api/front/lottery/lastLotteries/paged"); pages start
 * at 1.
 */
data class PageFormatRequest(
    val keyWord: String,
    val currentPage: Int,
    val pageSize: Int,
)
