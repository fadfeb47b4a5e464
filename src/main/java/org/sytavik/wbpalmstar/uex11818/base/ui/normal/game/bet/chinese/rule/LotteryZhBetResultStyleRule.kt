package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule

import android.content.Context
import android.graphics.Color
import org.sytavik.wbpalmstar.uex11818.R

/**
 * Balls and text colours of the Chinese lottery result rows (PK10, FT10, SSC, marks six, CK3,
 * lucky 28, PL3, KL8): a draw's numbers as coloured balls, and the colour of its word results.
 */
class LotteryZhBetResultStyleRule {

    /** Text colour of a big/small word; the special item takes the special colour. */
    fun parseBetResultToBigOrSmall(context: Context, s: String, isSpecial: Boolean): Int =
        context.getColor(
            when {
                isSpecial -> R.color.lottery_special_text
                s == "大" -> R.color.lottery_big_text
                s == "小" -> R.color.lottery_small_text
                else -> R.color.lottery_tie_text
            }
        )

    /** Text colour of an odd/even word; the special item takes the special colour. */
    fun parseBetResultToOddOrEven(context: Context, s: String, isSpecial: Boolean): Int =
        context.getColor(
            when {
                isSpecial -> R.color.lottery_special_text
                s == "单" -> R.color.lottery_odd_text
                s == "双" -> R.color.lottery_even_text
                else -> R.color.lottery_tie_text
            }
        )

    /** A CK3 die (1 to 6); other values have no background. */
    fun parseBetResultToCK3(s: String): Int = BetResultStyleRule.diceBg(s) ?: 0

    /** The car colour of a PK10 place number (1 to 10); other values get the plain ball. */
    fun parseBetResultToPk10Bg(s: String): Int = when (s.toIntOrNull()) {
        1 -> R.drawable.bg_lottery_pk10_1
        2 -> R.drawable.bg_lottery_pk10_2
        3 -> R.drawable.bg_lottery_pk10_3
        4 -> R.drawable.bg_lottery_pk10_4
        5 -> R.drawable.bg_lottery_pk10_5
        6 -> R.drawable.bg_lottery_pk10_6
        7 -> R.drawable.bg_lottery_pk10_7
        8 -> R.drawable.bg_lottery_pk10_8
        9 -> R.drawable.bg_lottery_pk10_9
        10 -> R.drawable.bg_lottery_pk10_10
        else -> R.drawable.bg_bet_result_plain
    }

    /** FT10 numbers use the same ten colours as PK10. */
    fun parseBetResultToFt10Bg(s: String): Int = parseBetResultToPk10Bg(s)

    /** KL8: numbers 1 to 40 on the red ball, 41 to 80 on the blue ball. */
    fun parseBetResultToKL8(s: String): Int {
        val n = s.toIntOrNull() ?: return R.drawable.bg_bet_result_plain
        return if (n <= 40) R.drawable.bg_lottery_ball_red else R.drawable.bg_lottery_ball_blue
    }

    /**
     * Marks six: the wave colour of the number (red, blue or green); the special number keeps its
     * wave colour too, it is set apart by the row's icon.
     */
    fun parseBetResultToLHC(s: String, isSpecial: Boolean): Int {
        val n = s.toIntOrNull() ?: return R.drawable.bg_bet_result_plain
        return when (n) {
            in RED_WAVE -> R.drawable.bg_lottery_ball_red
            in BLUE_WAVE -> R.drawable.bg_lottery_ball_blue
            else -> R.drawable.bg_lottery_ball_green
        }
    }

    /** PL3 numbers: the skin ball when drawn as balls, else no background. */
    fun parseBetResultToPL3(isBall: Boolean): Int = if (isBall) R.drawable.bg_lottery_ball_skin else 0

    /** SSC numbers: the skin ball when drawn as balls, else no background. */
    fun parseBetResultToSSC(isBall: Boolean): Int = if (isBall) R.drawable.bg_lottery_ball_skin else 0

    /** Lucky 28 text: white on the balls, the special colour's value for the sum. */
    fun parseBetResultTextColorToXY28(s: String, isSum: Boolean): Int =
        if (isSum) Color.parseColor("#F2B705") else Color.WHITE

    /** Lucky 28: the three numbers on the skin ball, the sum (fourth item) on the sum ball. */
    fun parseBetResultToXY28(s: String, isSum: Boolean): Int =
        if (isSum) R.drawable.bg_lottery_ball_sum else R.drawable.bg_lottery_ball_skin

    private companion object {
        val RED_WAVE = setOf(1, 2, 7, 8, 12, 13, 18, 19, 23, 24, 29, 30, 34, 35, 40, 45, 46)
        val BLUE_WAVE = setOf(3, 4, 9, 10, 14, 15, 20, 25, 26, 31, 36, 37, 41, 42, 47, 48)
    }
}
