package app.theme

import chip.ChipUtils
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.enum_.FunnySkinStyleType

/**
 * Pictures of the funny games' chips and results. Type one is xóc đĩa (coins), types two and
 * three are the three-dice games (fish-prawn-crab and K3); "0" is the empty slot. The board's
 * amount labels and chip slots follow the screen's skin.
 */
class FgBetResultStyleRule {

    /** The chip picture of a chip level: 1, 3, 5 and 10 have their own, others the custom chip. */
    fun getChipRes(level: Int): Int = when (level) {
        1 -> R.drawable.chip1
        3 -> R.drawable.chip3
        5 -> R.drawable.chip5
        10 -> R.drawable.chip10
        else -> R.drawable.chip_custom
    }

    /** An empty xóc đĩa slot. */
    fun type1Empty(s: String): Int = R.drawable.bg_bet_result_plain

    /** A xóc đĩa coin: an odd value is the red side, otherwise the white side. */
    fun type1Result(s: String): Int =
        if ((s.trim().toIntOrNull() ?: 0) % 2 == 1) R.drawable.bg_lottery_coin_red else R.drawable.bg_lottery_coin_white

    /** A die of type two in the funny style. */
    fun type2Scaled(s: String): Int = dice(s)

    /** A die of type two in the plain style. */
    fun type2Plain(s: String): Int = dice(s)

    /** A die of type three in the funny style. */
    fun type3Scaled(s: String): Int = dice(s)

    /** A die of type three in the plain style. */
    fun type3Plain(s: String): Int = dice(s)

    /** The amount label's background of a board item in the funny skin. */
    fun getFunnyNumberBackground(style: FunnySkinStyleType): Int = when (style) {
        FunnySkinStyleType.BLUE -> R.drawable.bg_funny_number_funny_blue
        FunnySkinStyleType.GREEN -> R.drawable.bg_funny_number_funny_green
        FunnySkinStyleType.PURPLE -> R.drawable.bg_funny_number_funny_purple
    }

    /** The amount label's background of a board item in the plain skin. */
    fun getNumberBackground(style: FunnySkinStyleType): Int = when (style) {
        FunnySkinStyleType.BLUE -> R.drawable.bg_funny_number_blue
        FunnySkinStyleType.GREEN -> R.drawable.bg_funny_number_green
        FunnySkinStyleType.PURPLE -> R.drawable.bg_funny_number_purple
    }

    /** The same for the red/black board's items. */
    fun getNumberBackgroundRes(style: FunnySkinStyleType): Int = getNumberBackground(style)

    /** The chip picture of a chip multiple on a board item in the funny skin. */
    fun getFunnyChipImage(multiple: Int): Int = ChipUtils.chipDrawable(multiple)

    /** The chip picture of a chip multiple on a board item in the plain skin. */
    fun getChipImage(multiple: Int): Int = ChipUtils.chipDrawable(multiple)

    /** The chip picture of an amount bet (chips are worth their multiple in thousands). */
    fun getChipImageRes(amount: Int): Int = ChipUtils.chipDrawable(amount / 1000)

    /** The background of a chip slot of the red/black board. */
    fun backgroundRes(style: FunnySkinStyleType): Int = when (style) {
        FunnySkinStyleType.BLUE -> R.drawable.bg_funny_bet_chip_blue
        FunnySkinStyleType.GREEN -> R.drawable.bg_funny_bet_chip_green
        FunnySkinStyleType.PURPLE -> R.drawable.bg_funny_bet_chip_purple
    }

    /** The chip picture of a chip slot of the red/black board, from the mini-game resources. */
    fun imageUrl(style: FunnySkinStyleType): String =
        OnlineResourceManager.staticMiniGameUrl("ic_bet_chip_rh_${style.name.lowercase()}")

    /** The face 1 to 6; anything else (the "0" of an empty slot) is the plain slot. */
    private fun dice(s: String): Int = when (s.trim().toIntOrNull()) {
        1 -> R.drawable.bg_lottery_dice_1
        2 -> R.drawable.bg_lottery_dice_2
        3 -> R.drawable.bg_lottery_dice_3
        4 -> R.drawable.bg_lottery_dice_4
        5 -> R.drawable.bg_lottery_dice_5
        6 -> R.drawable.bg_lottery_dice_6
        else -> R.drawable.bg_bet_result_plain
    }
}
