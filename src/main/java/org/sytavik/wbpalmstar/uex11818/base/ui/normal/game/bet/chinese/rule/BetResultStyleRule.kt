package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule

import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.BetResultViewHolder.BetResultItemType

/**
 * Backgrounds of the word results of a draw (big/small, odd/even, dragon/tiger, sums) for the
 * result rows. Numbers and labels without a colour of their own get the plain content background,
 * on which their text is shown; a word gets its coloured background.
 */
class BetResultStyleRule {

    private fun wordBg(s: String): Int? = when (s) {
        "大" -> R.drawable.bg_lottery_big
        "小" -> R.drawable.bg_lottery_small
        "和", "围" -> R.drawable.bg_lottery_tie
        "单" -> R.drawable.bg_lottery_odd
        "双" -> R.drawable.bg_lottery_even
        "龙" -> R.drawable.bg_lottery_dragon
        "虎" -> R.drawable.bg_lottery_tiger
        else -> null
    }

    fun parseBetResultToBigOrSmall(s: String): Int = wordBg(s) ?: R.drawable.bg_bet_result_plain

    /** The special (seventh) number of marks six is drawn apart from the six before it. */
    fun parseBetResultToBigOrSmallForLhc(s: String, isSpecial: Boolean): Int =
        if (isSpecial) R.drawable.bg_lottery_special else parseBetResultToBigOrSmall(s)

    /** The sum (fourth item) of lucky 28 is drawn apart from the three numbers. */
    fun parseBetResultToBigOrSmallForXy28(s: String, isSum: Boolean): Int =
        if (isSum) R.drawable.bg_lottery_special else parseBetResultToBigOrSmall(s)

    fun parseBetResultToOddOrEven(s: String): Int = wordBg(s) ?: R.drawable.bg_bet_result_plain

    fun parseBetResultToOddOrEvenForLhc(s: String, isSpecial: Boolean): Int =
        if (isSpecial) R.drawable.bg_lottery_special else parseBetResultToOddOrEven(s)

    fun parseBetResultToOddOrEvenForXy28(s: String, isSum: Boolean): Int =
        if (isSum) R.drawable.bg_lottery_special else parseBetResultToOddOrEven(s)

    /** First/second sum, its size and parity, then the dragon-tiger of each pair. */
    fun parseBetResultToGuanYaLongHu(s: String): Int = wordBg(s) ?: R.drawable.bg_bet_result_plain

    /** Sum, size, parity, dragon-tiger and the 牛 label of a draw's total. */
    fun parseBetResultToTotal(s: String): Int = wordBg(s) ?: R.drawable.bg_bet_result_plain

    /** Row style of one total entry: the sum as a number, 牛 labels (N1..NH, KN) apart, words. */
    fun parseBetResultStyleToTotal(s: String): BetResultItemType = when {
        s.toIntOrNull() != null -> BetResultItemType.ITEM_TYPE_BET_RESULT_NUMBER
        s == "KN" || (s.length == 2 && s[0] == 'N') -> BetResultItemType.ITEM_TYPE_BET_RESULT_NYU_NUMBER
        else -> BetResultItemType.ITEM_TYPE_BET_RESULT_WORDS
    }

    /** KL8 totals: the sum, size, parity, and the element of the sum's range. */
    fun parseBetResultToTotalForKL8(s: String): Int = wordBg(s) ?: R.drawable.bg_bet_result_plain

    /** The die face of a fish-prawn-crab number (1 to 6); anything else is plain. */
    fun parseBetResultToYDHBg(s: String): Int = diceBg(s) ?: R.drawable.bg_bet_result_plain

    companion object {
        internal fun diceBg(s: String): Int? = when (s.toIntOrNull()) {
            1 -> R.drawable.bg_lottery_dice_1
            2 -> R.drawable.bg_lottery_dice_2
            3 -> R.drawable.bg_lottery_dice_3
            4 -> R.drawable.bg_lottery_dice_4
            5 -> R.drawable.bg_lottery_dice_5
            6 -> R.drawable.bg_lottery_dice_6
            else -> null
        }
    }
}
