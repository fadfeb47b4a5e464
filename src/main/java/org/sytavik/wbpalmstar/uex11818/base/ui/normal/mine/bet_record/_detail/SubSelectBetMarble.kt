package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.bet_record._detail

/**
 * One prize a bet won (a row of the day's bets, BetSettledOutputData.winPrizes): the prize tier
 * (rewardType: "jackpot", "prize1" to "prize5"), what it paid and the bet's balls that won it.
 * WinInfoDialog shows one line each.
 */
data class SubSelectBetMarble(
    var rewardType: String? = null,
    var winMoney: Double? = null,
    var userBetBalls: List<String>? = null
) : java.io.Serializable
