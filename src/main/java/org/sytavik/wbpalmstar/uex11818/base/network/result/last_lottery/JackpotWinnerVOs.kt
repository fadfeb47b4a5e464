package org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery

/** One jackpot winner of a live game: who, in which turn, how much, and whether it was the jackpot. */
class JackpotWinnerVOs {
    var userName: String? = null
    var turnNum: String? = null
    var winMoney: String? = null
    var isJackpot: String = ""
}
