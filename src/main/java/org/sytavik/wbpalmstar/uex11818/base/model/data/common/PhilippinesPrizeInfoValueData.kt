package org.sytavik.wbpalmstar.uex11818.base.model.data.common

/**
 * The payload of /api/front/gameJackpot/jackpotPrizeInfo (a game's jackpot prize table): the
 * game, its pool and the share of the pool each prize level wins (the live game's prize dialog).
 */
class PhilippinesPrizeInfoValueData {
    var gameId: Long? = null
    var jackpot: Double? = null
    var prizeList: List<Prize>? = null

    /** One prize level: its rank, its share of the pool and what that share is now. */
    class Prize {
        var level: Int? = null
        var rate: Double? = null
        var money: Double? = null
    }
}
