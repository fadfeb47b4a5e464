package org.sytavik.wbpalmstar.uex11818.base.network.result.settle

/**
 * The totals of a bet-record list ("other"): the money staked, the valid bet amount, what the
 * pending bets can win, and the result (win/loss with rebate). Built by Moshi's Kotlin reflection
 * adapter.
 */
data class BetSettledOutputBetData(
    var totalMoney: Double? = null,
    var validBetAmount: Double? = null,
    var winnable: Double? = null,
    var rewardRebate: Double? = null
)
