package org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery

/**
 * One draw of a lottery game: its turn, the drawn numbers ("openNum", comma-separated, e.g.
 * "3,8,1,0,6") and when it was drawn. A row without openNum is the current turn, not drawn yet.
 *
 * detail is the draw's raw detail text; openNum1..openNum6 and num1..num6 are the first six
 * numbers that the bet-result screens fill in from the draw. n1, n2, n5 are single numbers of the draw
 * (n1 + n2 is the champion/runner-up sum, n1 against n5 is dragon/tiger) and n11 the niu-niu
 * point (1..10, anything else is no niu). jackpotWinner is non-zero when the draw paid a jackpot;
 * winPlays the plays the draw won (the funny games show a result only when there are some).
 * Built by Moshi's Kotlin reflection adapter.
 */
data class LastLotteryOutputData(
    var id: Long? = null,
    var gameId: Int? = null,
    var turnNum: String? = null,
    var openNum: String? = null,
    var detail: String? = null,
    var openTime: Long? = null,
    var status: Int? = null,
    var remark: String? = null,
    var openNum1: Int? = null,
    var openNum2: Int? = null,
    var openNum3: Int? = null,
    var openNum4: Int? = null,
    var openNum5: Int? = null,
    var openNum6: Int? = null,
    var num1: Int? = null,
    var num2: Int? = null,
    var num3: Int? = null,
    var num4: Int? = null,
    var num5: Int? = null,
    var num6: Int? = null,
    var n1: Int? = null,
    var n2: Int? = null,
    var n5: Int? = null,
    var n11: Int? = null,
    var jackpotWinner: Int? = null,
    var winPlays: List<String>? = null
)
