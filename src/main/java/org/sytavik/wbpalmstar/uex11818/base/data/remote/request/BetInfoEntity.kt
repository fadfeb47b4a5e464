package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

/**
 * The bet being put together on the Vietnamese lottery page: how many bets the selection makes
 * (or, when chasing, how many chase bets), the multiplier and the total stake. The bet bar fills
 * it and the bet sheet (SolmeViaDialog) reads it.
 */
class BetInfoEntity {
    var betCount: Long? = null
    var chaseCount: Long? = null
    var multiply: Int = 1
    var totalBetMoney: Double = 0.0
}
