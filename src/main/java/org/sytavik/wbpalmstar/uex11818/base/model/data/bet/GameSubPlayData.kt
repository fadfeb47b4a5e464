/*
 * Models one bet sub-play built from a list of play items and works out totals from them: minimum
 * stake, winnable money, summed odds, whether the bet conditions are met, and the bet count.
 * Subclasses supply clearSelectedContents. executeLuckyPick writes random picks into each item's
 * selected sets. When isNeedUnique is set, it also uses uniqueContentSet, which is shared across
 * the items. updateBetCount stores its result in currentBetCount so later reads need not recompute
 * it.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.bet

import android.icu.math.BigDecimal

abstract class GameSubPlayData(
    open val playItems: List<GamePlayItemData>
) {
    abstract suspend fun clearSelectedContents()

    @Transient
    var gameCode: String? = null

    @Transient
    var gameId: Long? = null

    @Transient
    var cateId: Long? = null

    @Transient
    var playName: String = ""

    @Transient
    var playCateName: String = ""

    var playCode: String = ""
    var playCateCode: String = ""

    // 机选时号码是否需要在各注项之间唯一
    var isNeedUnique: Boolean = false

    val uniqueContentSet: MutableSet<String> by lazy { mutableSetOf() }

    @Transient
    var currentBetCount: Int = 0

    suspend fun getMinMoneyOfFirstStroke(): Double {
        // Returns 0.0 when there are no items or the first item has no contents; otherwise returns
        // the minimum money for the first item's first content.
        val items = playItems.firstOrNull() ?: return 0.0
        val firstStroke = items.contents.getOrNull(0) ?: return 0.0
        return items.findMinMoneyEachStroke(firstStroke)
    }

    /**
     * 首个非空注项的可赢金额乘以注数
     */
    suspend fun getSingleWinnableMoney(totalBetAmount: Int, playId: Long, withRebate: Boolean = false): BigDecimal? {
        // Empty items are skipped, and the result is null when every item is empty; for example, a
        // winnable amount of 2.5 with totalBetAmount 4 gives 10.
        val playItem = playItems.firstOrNull { !it.isEmpty() } ?: return null
        val winningMoney = playItem.getWinnableMoney(0, playId, withRebate)
        return winningMoney?.multiply(BigDecimal(totalBetAmount))
    }

    suspend fun getTotalOdds(playId: Long): BigDecimal? {
        // Adds the odds of every content index of every item; the result is null when no item has
        // any contents.
        return playItems.flatMap {
            it.contents.indices.map { index ->
                BigDecimal(it.getOdd(index, playId))
            }
        }.reduceOrNull { total, odd -> total.add(odd) }
    }


    suspend fun hasSatisfiedBetCondition(): Boolean {
        // Stops at the first item whose requirement fails.
        playItems.forEach {
            if (!it.isSatisfiedRequirement()) {
                return false
            }
        }
        return true
    }

    /**
     * 检查是否为子注是否为空
     */
    open suspend fun isEmpty(): Boolean {
        return playItems.all { it.isEmpty() }
    }

    /**
     * 机选
     */
    suspend fun executeLuckyPick() {
        // A selection that already meets the conditions is wiped so the pick starts fresh;
        // otherwise existing picks are kept and topped up.
        if (hasSatisfiedBetCondition()) {
            playItems.forEach {
                it.selectedContentSet.clear()
                it.selectedI18nContentSet.clear()
            }
        }
        val allContentSet: MutableSet<String>
        // In unique mode the pool is all contents minus what any item already has selected, and
        // each drawn value leaves the pool.
        if (isNeedUnique) {
            uniqueContentSet.clear()
            allContentSet = mutableSetOf()
            for (playItem in playItems) {
                uniqueContentSet.addAll(playItem.selectedContentSet)
                allContentSet.addAll(playItem.contents)
            }
            allContentSet.removeAll(uniqueContentSet)
        } else {
            allContentSet = playItems.flatMap { it.contents }.toMutableSet()
        }
        // Each item draws until its lucky-pick requirement holds; once the pool is empty, this
        // item and all later ones get no more picks.
        for (playItem in playItems) {
            if (allContentSet.isEmpty()) {
                break
            }

            while (!playItem.isLuckyPickSatisfiedRequirement()) {
                if (allContentSet.isEmpty()) {
                    break
                }
                val randomValue = allContentSet.random()
                if (isNeedUnique) {
                    allContentSet.remove(randomValue)
                }
                if (!playItem.selectedContentSet.contains(randomValue)) {
                    playItem.selectedContentSet.add(randomValue)
                    if (isNeedUnique) {
                        uniqueContentSet.add(randomValue)
                    }
                    // Adds the localized text at the same index as the drawn content, skipping
                    // blank or already-present text.
                    playItem.contents.indexOf(randomValue).takeIf { it >= 0 }?.let { index ->
                        playItem.i18nContents.getOrNull(index)?.let { i18nContent ->
                            if (!i18nContent.isNullOrBlank() && !playItem.selectedI18nContentSet.contains(
                                    i18nContent
                                )
                            ) {
                                playItem.selectedI18nContentSet.add(i18nContent)
                            }
                        }
                    }
                }
            }
        }
    }

    suspend fun updateBetCount(): Int {
        var betCount = 0
        // 任一注项注数为 0 时总注数为 0
        run {
            val betCounts = playItems.map {
                val count = it.getBetCount().toInt()
                if (count == 0) {
                    return@run
                }
                count
            }
            // Counts are multiplied, so 3 and 4 give 12; a single item gives its own count and no
            // items gives 0.
            betCount = betCounts
                .let { if (it.size > 1) it.reduceOrNull { acc, l -> acc * l } else it.firstOrNull() } ?: 0
        }
        currentBetCount = betCount
        return currentBetCount
    }
}
