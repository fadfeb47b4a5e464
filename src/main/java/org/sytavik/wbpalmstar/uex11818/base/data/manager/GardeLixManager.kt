package org.sytavik.wbpalmstar.uex11818.base.data.manager

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.analysis.AnalysisResultOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.ChineseGameDataItem

/**
 * The bet being put together on a lottery page: how the user picks (numbers, typed input, fast
 * picks or fun bets), what he picked, the turn it goes to and the money rules of the play; plus
 * the analysis shown beside the board and the online counts of the games.
 */
object GardeLixManager {

    /** The ways to pick a bet on the Vietnamese lottery page. */
    enum class BetType {
        NUMBER,
        INPUT,
        FAST,
        FUN
    }

    /**
     * How typed bets count: the VNMG lottery combines the typed numbers, the LX/LT plays of the
     * other lotteries and the normal plays take each entry as one stroke.
     */
    enum class GameType {
        VNMG,
        NON_VNMG_LXLT,
        NORMAL
    }

    /** The typed (or fast-picked) numbers, and whether the current sub play combines them (C(n, k)). */
    class InputBetEntity {
        val inputBetSet: MutableSet<String> = linkedSetOf()

        val isNeedCambK: Boolean
            get() = GameConfigManager.nowGameData.second?.isNeedCambK == true
    }

    @get:JvmName("nowBetTypeValue")
    var nowBetType: BetType = BetType.NUMBER

    fun getNowBetType(): BetType = nowBetType

    @get:JvmName("gameTypeValue")
    var gameType: GameType = GameType.NORMAL

    fun getGameType(): GameType = gameType

    /** Numbers picked on the board, by digit position, in the order the positions were touched. */
    @get:JvmName("numberSelectedMapValue")
    val numberSelectedMap: MutableMap<String, MutableSet<String>> = linkedMapOf()

    fun getNumberSelectedMap(): MutableMap<String, MutableSet<String>> = numberSelectedMap

    @get:JvmName("inputBetEntityValue")
    val inputBetEntity: InputBetEntity = InputBetEntity()

    fun getInputBetEntity(): InputBetEntity = inputBetEntity

    @get:JvmName("fastBetSetValue")
    val fastBetSet: MutableSet<String> = linkedSetOf()

    fun getFastBetSet(): MutableSet<String> = fastBetSet

    /** Fun bets picked: play category name to the names picked in it. */
    @get:JvmName("funBetMapValue")
    val funBetMap: MutableMap<String, MutableSet<String>> = linkedMapOf()

    fun getFunBetMap(): MutableMap<String, MutableSet<String>> = funBetMap

    /** Picks on the Chinese lottery board: play category to the items picked in it. */
    val chineseSelectedMap: MutableMap<String, MutableList<ChineseGameDataItem>> = linkedMapOf()

    /** The turn the bet goes to. */
    @get:JvmName("turnNumberValue")
    @set:JvmName("turnNumberAssign")
    var turnNumber: String? = null

    fun getTurnNumber(): String? = turnNumber

    fun setTurnNumber(turn: String?) {
        turnNumber = turn
    }

    /** The play's minimum money for one stroke. */
    @get:JvmName("minMoneyEachStrokeValue")
    var minMoneyEachStroke: Double = 0.0

    fun getMinMoneyEachStroke(): Double = minMoneyEachStroke

    /** The money of one turn of a chase: the stroke minimum times the strokes of the bet. */
    var minMoneyEachChase: Int = 0

    /** The number of strokes of the bet being chased. */
    @get:JvmName("betAmountNumValue")
    var betAmountNum: Number = 0

    fun getBetAmountNum(): Number = betAmountNum

    /** The hot/cold analysis of the current game, and its digit lists (unit, dozen, ...). */
    var analysisResultOutput: AnalysisResultOutput? = null

    val mixAnalysisResult: MutableList<Any> = mutableListOf()

    /** Online players of each game, as the timeline last reported them. */
    var gameOnlineUserCountList: List<NavGameInfoOutput.Game> = emptyList()

    /** Forgets every pick (switching the way of picking, the play or the game). */
    fun clearAll() {
        numberSelectedMap.clear()
        inputBetEntity.inputBetSet.clear()
        fastBetSet.clear()
        funBetMap.clear()
        chineseSelectedMap.clear()
    }
}
