package org.sytavik.wbpalmstar.uex11818.base.network.result.settle

/**
 * One bet of a bet-record list: the game and turn it was placed on, the play ("playCate#play" and
 * their names), what was bet (betInfoCode), the money staked, the valid bet amount, what it can
 * win and, once settled, its result (rewardRebate). addTime is when it was placed and turnDate
 * the draw's date (server milliseconds); uniqNo, orderNo and turnDate name the bet when it is
 * cancelled; winPrizes, the prizes a won bet of the day's bets list took. Built by Moshi's Kotlin reflection adapter.
 */
data class BetSettledOutputData(
    var uniqNo: String? = null,
    var orderNo: String? = null,
    var gameId: Int? = null,
    var gameName: String? = null,
    var gameCode: String? = null,
    var gameCateCode: String? = null,
    var turnNum: String? = null,
    var turnDate: Long? = null,
    var play: String? = null,
    var playName: String? = null,
    var playCate: String? = null,
    var playCateName: String? = null,
    var betInfo: String? = null,
    var betInfoCode: String? = null,
    var totalMoney: Double? = null,
    var validBetAmount: Double? = null,
    var winnable: Double? = null,
    var rewardRebate: Double? = null,
    var addTime: Long? = null,
    var winPrizes: List<org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.bet_record._detail.SubSelectBetMarble>? = null
) : java.io.Serializable
