package org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record

/** The unsettled bets, of one game or (gameId null) of all, one page of them. */
class TaldaTorUnsettleRequest(
    val gameId: Long?,
    val page: Int,
    val pageSize: Int,
)
