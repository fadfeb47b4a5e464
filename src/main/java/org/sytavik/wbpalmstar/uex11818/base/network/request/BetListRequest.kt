package org.sytavik.wbpalmstar.uex11818.base.network.request

/** The bets of one game on one day (yyyy-MM-dd), one page of them. */
class BetListRequest(
    val gameId: String?,
    val turnDate: String?,
    val page: Int,
    val pageSize: Int,
)
