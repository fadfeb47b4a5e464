/*
 * Holds one betting play item's options, their odds and payout limits, and the user's current
 * selection, and derives bet counts and odds from them. togglePick changes the selection and keeps
 * the selected content and localized label lists in step. isSatisfiedRequirement gates
 * getBetCount. getOdd builds the key playCateCode#playCode, or playCateCode#option text, and tries
 * PlayManager's maps before the item's own odds list. getWinnableMoney multiplies that odd by the
 * option's minimum stroke amount. The per-option lists odds, maxRewards, minMoneyStrokes and
 * maxMoneyStrokes are matched to contents by index.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.bet

import android.icu.math.BigDecimal
import app.util.CurrencyFormatter
import java.math.RoundingMode
import java.util.concurrent.CopyOnWriteArrayList
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager

/**
 * 用于展示玩法信息的数据对象
 */
abstract class GamePlayItemData {
    @Transient
    var gameId: Long? = null
    @Transient
    var gameCode: String? = null

    var containedOdds: Boolean = false          // 内容中是否包含赔率
    var isMultipleChoice: Boolean = false       // 玩法分组结构：是否可以同时选取一个组别内的多个选项
    var isNeedCambK: Boolean = false            // 采用涉及组合k的方式选号
    var contentsOfLine: Int = 0                 // 一行有多少个选项
    var leastAmount: Int = 0                    // 选中数量的最小数量，为0时按1计算
    var mostAmount: Int = 0                     // 选中数量的最大数量
    var title: String = ""                      // 标题如“任选”
    var remark: String = ""                     // 备注如方案说明
    var mode: PlayItemModeType = PlayItemModeType.CHOOSE
    var shape: PlayItemShapeType = PlayItemShapeType.RECTANGLE
    var contents: List<String> = emptyList()
    @Transient
    var playCateCode: String = ""               // 玩法分类
    @Transient
    var playCode: String = ""                   // 玩法Code，为空时使用选项内容作为赔率键

    @Transient
    var itemName: String = ""
    @Transient
    var itemRemark: String = ""

    val i18nContents: MutableList<String> by lazy {
        arrayListOf()
    }

    val odds: MutableList<String?> by lazy {
        arrayListOf()
    }

    // 最大可赢奖金
    val maxRewards: MutableList<String> by lazy { arrayListOf<String>() }
    val minMoneyStrokes: MutableList<String> by lazy { arrayListOf<String>() }
    val maxMoneyStrokes: MutableList<String> by lazy { arrayListOf<String>() }

    /**
     * Selection lists in pick order; the copy-on-write list lets readers iterate while another
     * thread changes it, and togglePick never adds a content that is already present.
     */
    val selectedContentSet = CopyOnWriteArrayList<String>()
    val selectedI18nContentSet = CopyOnWriteArrayList<String>()
    /**
     * Both counts are lazy, so they are fixed on first read; later changes to leastAmount,
     * isMultipleChoice, contents or mostAmount are not reflected.
     */
    val minCount: Int by lazy { if (leastAmount == 0) 1 else leastAmount }
    /**
     * For multiple choice the pick cap used by isSelectable is the number of options, while
     * isSatisfiedRequirement bounds the count by mostAmount.
     */
    val maxCount: Int by lazy { if (isMultipleChoice) contents.size else mostAmount }

    suspend fun clearSelectedContents() {
        selectedContentSet.clear()
        selectedI18nContentSet.clear()
    }

    /**
     * 获取指定内容的最大可赢金额
     */
    fun findMaxReward(content: String): Double {
        // An unknown content gives indexOf -1, so getOrNull returns null and the result is 0.0; a
        // missing or non-numeric entry also gives 0.0.
        return maxRewards.getOrNull(contents.indexOf(content))?.toDoubleOrNull() ?: 0.0
    }


    fun findMaxMoneyEachStroke(content: String): Double {
        return maxMoneyStrokes.getOrNull(contents.indexOf(content))?.toDoubleOrNull() ?: 0.0
    }


    fun findMinMoneyEachStroke(content: String): Double {
        return minMoneyStrokes.getOrNull(contents.indexOf(content))?.toDoubleOrNull() ?: 0.0
    }

    /**
     * 获取注数
     */
    suspend fun getBetCount(): Int {
        return if (isSatisfiedRequirement()) {
            // Example: 5 selected with minCount 2 gives C(5,2) = 10 when isNeedCambK is set,
            // otherwise 5 / 2 = 2, since integer division drops the remainder.
            if (isNeedCambK) getCombination(selectedContentSet.size, minCount) else (selectedContentSet.size / minCount)
        } else 0
    }

    /**
     * 计算指定位置的选项应使用的赔率
     *
     * @param position 指定选项在 contents 的索引位置
     * @param betEndTime 投注截止时间
     * @param isVariableOdds 是否优先使用投注可变赔率映射表
     */
    fun getOdd(
        position: Int,
        betEndTime: Long,
        isVariableOdds: Boolean = false
    ): String {
        // Example: playCateCode "A" with a blank playCode and contents[position] "3" gives key
        // "A#3"; a position outside contents throws when playCode is blank.
        val oddKey = playCateCode + "#" + playCode.takeIf { it.isNotBlank() }.let {
            it ?: contents[position]
        }
        // The lookup uses GameConfigManager.lastGameCode, not this item's gameCode, and only a
        // positive odd is accepted here.
        val singlePlayOdd = PlayManager.singlePlayOddsMap[GameConfigManager.lastGameCode]?.get(oddKey)
        if (singlePlayOdd != null && singlePlayOdd > 0.0) {
            // 单玩法赔率映射表中存在有效赔率时直接使用
            return CurrencyFormatter.formatNumber(
                singlePlayOdd,
                3,
                false,
                RoundingMode.HALF_UP
            )
        }
        // 可变赔率时先从按 gameId 存放的投注赔率映射表中获取赔率
        // 如果其中不包含指定赔率，则尝试使用游戏赔率映射表获取赔率
        val odd = (if (isVariableOdds) PlayManager.betVariableOddsMap[gameId]?.get(oddKey) else null)
            ?: PlayManager.gameVariableOddsMap[gameId]?.get(oddKey)
        if (odd != null) {
            return CurrencyFormatter.formatNumber(odd, 3, false, RoundingMode.HALF_UP)
        }
        // 映射表中均无赔率时，使用选项自带的赔率
        return CurrencyFormatter.formatNumericString(
            this.odds.getOrNull(position),
            3,
            false,
            RoundingMode.HALF_UP
        )
    }

    /**
     * 计算可赢奖金
     */
    suspend fun getWinnableMoney(
        index: Int,
        betEndTime: Long,
        isVariableOdds: Boolean = false
    ): BigDecimal {
        return if (selectedContentSet.isEmpty()) {
            BigDecimal(0.0)
        } else {
            // index counts selections in pick order, not contents; an index out of range yields
            // null, which the outer elvis turns into 0.
            selectedContentSet.getOrNull(index)?.run {
                // The odd comes back as a formatted string with 3 decimals; if it cannot be
                // parsed, it counts as 0.
                val odd = BigDecimal(getOdd(contents.indexOf(this), betEndTime, isVariableOdds).toDoubleOrNull() ?: 0.0)
                val moneyOfStroke = findMinMoneyEachStroke(this)
                odd.multiply(BigDecimal(moneyOfStroke))
            }
        } ?: BigDecimal(0.0)
    }

    /**
     * Returns C(max, min) by multiplying step by step; each partial product is itself a binomial
     * coefficient, so the division is exact. Example for (5, 2): x=1 gives 1*4/1 = 4, x=2 gives
     * 4*5/2 = 10. Argument order does not matter, and a min of 0 returns 1.
     */
    private fun getCombination(a: Int, b: Int): Int {
        var m = a
        var n = b
        val min: Int
        val max: Int
        if (m > n) {
            max = m
            min = n
        } else {
            max = n
            min = m
        }
        var result = 1

        //连乘
        for (x in 1..min) {
            result = (result * (max - min + x)) / x
        }
        return result
    }

    fun isSelectable(): Boolean {
        return selectedContentSet.size < maxCount
    }

    /**
     * The option [content] (at [index]) tapped: a picked one is dropped; else a single-choice item keeps only it and a
     * multiple-choice one adds it while it is selectable. False when the item is full (nothing changed).
     */
    fun togglePick(index: Int, content: String): Boolean {
        // The label is taken at the same index; if i18nContents has no entry there, only the
        // content list changes.
        val label = i18nContents.getOrNull(index)
        when {
            content in selectedContentSet -> {
                selectedContentSet.remove(content)
                label?.let { selectedI18nContentSet.remove(it) }
            }
            // Single choice replaces any earlier pick, so this branch never reports the item as
            // full.
            !isMultipleChoice -> {
                selectedContentSet.clear()
                selectedI18nContentSet.clear()
                selectedContentSet.add(content)
                label?.let { selectedI18nContentSet.add(it) }
            }
            isSelectable() -> {
                selectedContentSet.add(content)
                label?.let { selectedI18nContentSet.add(it) }
            }
            else -> return false
        }
        return true
    }

    fun isSatisfiedRequirement(): Boolean {
        return if (isMultipleChoice) {
            selectedContentSet.size in minCount..mostAmount
        } else selectedContentSet.size >= minCount
    }

    /**
     * Applies the same rule as isSatisfiedRequirement.
     */
    fun isLuckyPickSatisfiedRequirement(): Boolean {
        return if (isMultipleChoice) {
            selectedContentSet.size in minCount..mostAmount
        } else selectedContentSet.size >= minCount
    }

    suspend fun isEmpty(): Boolean {
        return selectedContentSet.isEmpty()
    }

    /**
     * Equality covers only the configuration fields below, not the selection, odds, ids, codes,
     * remark or item name; hashCode mixes the same fields, so equal items hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GamePlayItemData) return false

        if (contentsOfLine != other.contentsOfLine) return false
        if (isMultipleChoice != other.isMultipleChoice) return false
        if (isNeedCambK != other.isNeedCambK) return false
        if (containedOdds != other.containedOdds) return false
        if (leastAmount != other.leastAmount) return false
        if (mostAmount != other.mostAmount) return false
        if (title != other.title) return false
        if (mode != other.mode) return false
        if (shape != other.shape) return false
        if (contents != other.contents) return false

        return true
    }

    override fun hashCode(): Int {
        var result = contentsOfLine
        result = 31 * result + isMultipleChoice.hashCode()
        result = 31 * result + isNeedCambK.hashCode()
        result = 31 * result + containedOdds.hashCode()
        result = 31 * result + leastAmount
        result = 31 * result + mostAmount
        result = 31 * result + title.hashCode()
        result = 31 * result + mode.hashCode()
        result = 31 * result + shape.hashCode()
        result = 31 * result + contents.hashCode()
        return result
    }
}
