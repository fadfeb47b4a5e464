package org.sytavik.wbpalmstar.uex11818.base.network.request

/**
 * The body of "/api/front/lottery/getLotteryResultByPage" (and its guest twin): one page of a
 * game's draw results between startTime and endTime ("yyyy-MM-dd HH:mm:ss", empty for no bound).
 */
data class GetLotteryResultByPageRequest(
    val gameId: String,
    val pageNum: Int,
    val pageSize: Int,
    val startTime: String,
    val endTime: String,
    val flag: Boolean,
)
