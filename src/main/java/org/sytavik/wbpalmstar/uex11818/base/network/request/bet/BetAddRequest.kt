package org.sytavik.wbpalmstar.uex11818.base.network.request.bet

/**
 * A bet slip sent to /api/front/bet/add: the game and its turn, the bets, whether a change of
 * the variable odds is to be ignored, and where the slip comes from (source); streamerId when it
 * is placed from a live stream.
 */
class BetAddRequest(
    val gameId: Long?,
    val turnNum: String?,
    val betList: List<Bet>?,
    val ignoreOddsChange: Boolean = false,
    val source: Int? = null,
) {
    var streamerId: Long? = null
}
