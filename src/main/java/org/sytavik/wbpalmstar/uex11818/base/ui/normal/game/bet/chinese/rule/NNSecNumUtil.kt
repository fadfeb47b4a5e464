package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule

import util.combinations

/** The 牛 (niu) value of a draw, as the SSC results show it. */
object NNSecNumUtil {

    /**
     * Among the three-number choices whose sum is a multiple of 10, the largest remainder of the
     * other numbers' sum mod 10, a remainder of 0 counting as 10 (牛牛); 0 when no choice
     * qualifies (无牛).
     */
    fun getNiuNumber(numbers: IntArray): Int {
        val sum = numbers.sum()
        var best = 0
        for (triple in numbers.combinations(3)) {
            val tripleSum = triple.sum()
            if (tripleSum % 10 == 0) {
                val remainder = ((sum - tripleSum) % 10).let { if (it == 0) 10 else it }
                if (remainder > best) best = remainder
            }
        }
        return best
    }
}
