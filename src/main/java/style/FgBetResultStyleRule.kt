package style

import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule.BetResultStyleRule

/**
 * Pictures of the fun games' results (fish-prawn-crab and quick three dice, xóc đĩa coins, the
 * colour game, dragon-tiger cards) for the result rows.
 */
class FgBetResultStyleRule {

    /** A die face (1 to 6) of FSC and K3; other values have no picture. */
    fun parseBetResultToFscK3(s: String): Int = BetResultStyleRule.diceBg(s) ?: 0

    /** A xóc đĩa coin: "1" (and any odd value) is the red side, otherwise the white side. */
    fun parseBetResultToXodi(s: String): Int =
        if ((s.toIntOrNull() ?: 0) % 2 == 1) R.drawable.bg_lottery_coin_red else R.drawable.bg_lottery_coin_white

    /** The colour game: 0 and 5 are the mixed balls, even numbers red, odd numbers green. */
    fun parseBetResultToColor(s: String): Int {
        val n = s.toIntOrNull() ?: return 0
        return when {
            n == 0 || n == 5 -> R.drawable.bg_lottery_special
            n % 2 == 0 -> R.drawable.bg_lottery_ball_red
            else -> R.drawable.bg_lottery_ball_green
        }
    }

    /** The card of a dragon-tiger value (lower case, e.g. "a", "10", "k"). */
    fun getIconRes(value: String): Int = R.drawable.bg_lottery_card
}
