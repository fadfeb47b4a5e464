/*
 * Aggregates a list of sub-plays into one bet play, computing money, bet counts, odds, emptiness,
 * clearing and lucky picks by walking subPlays and summing or combining each result. Several
 * methods use only the first sub-play or play item that has a selection.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.bet

import android.icu.math.BigDecimal
import android.icu.math.MathContext

abstract class GamePlayData(
    open val subPlays: List<GameSubPlayData>
) {
    var title: String = ""

    @Transient
    var name: String = ""

    var showAllCombination = false
    var showLuckyPick = false
    var showPrizeButton = false
    var showOdds = false

    /**
     * 第一个有选号的玩注的单注可中奖金额
     *
     * @return 金额，没有任何玩注选号时为 null
     */
    suspend fun getSingleWinnableMoney(
        groupId: Int,
        initTime: Long,
        withMoneyOfFirstStroke: Boolean = false
    ): BigDecimal? {
        // Stays null when no play item is non-empty; later sub-plays are never asked.
        var winnableMoney: BigDecimal? = null
        for (subPlay in subPlays) {
            if (subPlay.playItems.any { !it.isEmpty() }) {
                winnableMoney = subPlay.getSingleWinnableMoney(groupId, initTime, withMoneyOfFirstStroke)
                break
            }
        }
        return winnableMoney
    }

    fun getBetCount(): Int {
        return subPlays.sumOf { it.currentBetCount }
    }

    suspend fun getTotalBetMoney(numberOfIssue: Int): BigDecimal {
        // Each sub-play adds first-stroke minimum money × bet count × issues, e.g. 2 × 3 × 5 = 30;
        // reduce throws when subPlays is empty.
        return subPlays.map {
            BigDecimal(it.getMinMoneyOfFirstStroke())
                .multiply(BigDecimal(it.currentBetCount))
                .multiply(BigDecimal(numberOfIssue))
        }.reduce { acc, pl -> acc.add(pl) }
    }

    /**
     * 用户当前投注的赔率
     *
     * @param initTime 开盘时间
     * @return 赔率
     */
    suspend fun getTotalOdds(initTime: Long): BigDecimal? {
        // Null when subPlays is empty, and a null accumulator stays null.
        return subPlays.map {
            it.getTotalOdds(initTime)
        }.reduceOrNull { acc, pl -> acc?.add(pl) }
    }

    /**
     * 是否满足投注条件，任一玩注满足即视为满足
     *
     * @return true - 满足, false - 不满足
     */
    suspend fun hasSatisfiedBetCondition(): Boolean {
        return subPlays.any { it.hasSatisfiedBetCondition() }
    }

    /**
     * 总赔率按选号内容个数平均后，是否等于第一个有选号的玩注所选号码的赔率
     *
     * @return true - 所有玩注赔率一致，false - 不一致
     */
    suspend fun isAllOddsEqual(initTime: Long): Boolean {
        val totalOdds = getTotalOdds(initTime) ?: BigDecimal(0)
        // Counts every content option, selected or not.
        val contentCount = subPlays.sumOf {
            var sum = 0
            it.playItems.forEach { playItem ->
                sum += playItem.contents.size
            }
            sum
        }
        // Stays "0" when no play item has a selection.
        var minOdds: String? = "0"
        search@ for (subPlay in subPlays) {
            for (playItem in subPlay.playItems) {
                if (!playItem.isEmpty()) {
                    // Odds are indexed in step with contents; an index of -1 yields null.
                    minOdds = playItem.odds.elementAtOrNull(
                        playItem.contents.indexOf(playItem.selectedContentSet.elementAtOrNull(0))
                    )
                    break@search
                }
            }
        }
        // Total odds 6 over 3 contents gives 2.0, which matches selected odds "2"; null or
        // unparsable odds count as 0.0.
        return (if (contentCount == 0) 0.0 else totalOdds.divide(BigDecimal(contentCount), MathContext.DEFAULT).toDouble()) == (minOdds?.toDoubleOrNull() ?: 0.0)
    }

    /**
     * 当前小节是否为空，即没有任何一个玩注进行选号
     *
     * @return true - 空，false - 非空
     */
    suspend fun isEmpty(): Boolean {
        return subPlays.all { it.isEmpty() }
    }

    /**
     * 所有玩注清空选号内容
     */
    suspend fun clearSelectedContents() {
        subPlays.forEach { subPlay ->
            subPlay.clearSelectedContents()
        }
    }

    /**
     * 所有玩注自动选号，完成后执行 afterLuckyPickFunction
     */
    suspend fun executeLuckyPick(afterLuckyPickFunction: suspend () -> Unit = {}) {
        subPlays.forEach { subPlay ->
            subPlay.executeLuckyPick()
        }
        // Runs only after every sub-play's lucky pick finishes.
        afterLuckyPickFunction()
    }

    suspend fun updateBetCount(): Int {
        // Unlike getBetCount, this recomputes each sub-play's count before summing.
        return subPlays.sumOf { it.updateBetCount() }
    }

}
