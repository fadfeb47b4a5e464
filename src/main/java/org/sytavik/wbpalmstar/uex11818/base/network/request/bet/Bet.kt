package org.sytavik.wbpalmstar.uex11818.base.network.request.bet

/**
 * One bet of a bet slip: the play and option bet on, how many strokes, the stake of one, and the
 * odds asked for when the play's odds vary (singleOdd). displayTitle and displayInfo are what the
 * slip shows; getOddsBlock reads the odds again (not sent).
 */
class Bet(
    var playCode: String,
    var cateCode: String?,
    var optionName: String,
    var betCount: Int,
    var betType: Int,
    var stake: Double,
    var singleOdd: String? = null,
) {
    var odds: String? = null
    var displayTitle: String = ""
    var displayInfo: String = ""

    @Transient
    var getOddsBlock: ((Boolean) -> String)? = null
}
