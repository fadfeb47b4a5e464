package org.sytavik.wbpalmstar.uex11818.base.network.request.bet

import java.math.BigDecimal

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
    /** A bet line of the lottery bet sheet: missing codes and picks go as "", a missing count as 0. */
    constructor(
        playCode: String?,
        cateCode: String?,
        optionName: String?,
        betCount: Long?,
        betType: Int,
        stake: Double,
        singleOdd: String?,
    ) : this(playCode.orEmpty(), cateCode, optionName.orEmpty(), (betCount ?: 0L).toInt(), betType, stake, singleOdd)

    var odds: String? = null
    var displayTitle: String = ""
    var displayInfo: String = ""

    @Transient
    var getOddsBlock: ((Boolean) -> String)? = null

    /** The multiple the bet slip edits: the betType value (the callers' multiply / typed multiplier). */
    var multiple: Int
        get() = betType
        set(value) {
            betType = value
        }

    /** The money this bet stakes: strokes x multiple x the stake of one. */
    val betMoney: BigDecimal
        get() = BigDecimal.valueOf(stake).multiply(BigDecimal.valueOf(betCount.toLong() * betType))

    /** The option bet on, drawn as balls on the slip of a number game; null when there is none. */
    val play: String?
        get() = optionName.takeIf { it.isNotBlank() }
}
