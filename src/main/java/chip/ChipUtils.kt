package chip

import android.content.Context
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.data.FGChipData

/**
 * The funny games' betting chips: a NORMAL chip is worth its multiple in thousands and is titled
 * that way ("5K"); pictures and title colours go by the chip's denomination.
 */
object ChipUtils {

    /** The chip row a game starts with. */
    private val DEFAULT_MULTIPLES = listOf(5, 10, 25, 50, 100, 200, 500)

    private const val SUFFIX = "K"

    /** The NORMAL chip of that multiple: titled "<multiple>K", worth multiple × 1000. */
    fun createChip(multiple: Int): FGChipData = FGChipData(
        type = "NORMAL",
        title = "$multiple$SUFFIX",
        count = multiple * 1000L,
        multiple = multiple
    )

    /** The suffix of a chip title (thousands). */
    fun customSuffix(): String = SUFFIX

    /** The default chip row, smallest first. */
    fun defaultChips(context: Context): MutableList<FGChipData> =
        DEFAULT_MULTIPLES.mapTo(mutableListOf()) { createChip(it) }

    /** Orders chips by multiple, then by amount. */
    class ChipComparator : Comparator<FGChipData> {
        override fun compare(a: FGChipData, b: FGChipData): Int =
            compareValuesBy(a, b, FGChipData::multiple, FGChipData::count)
    }

    /** The picture of a chip: the largest denomination not above the multiple. */
    fun chipDrawable(multiple: Int): Int = when {
        multiple >= 50000 -> R.drawable.chip_cn50000
        multiple >= 10000 -> R.drawable.chip_cn10000
        multiple >= 5000 -> R.drawable.chip_cn5000
        multiple >= 1000 -> R.drawable.chip_cn1000
        multiple >= 500 -> R.drawable.chip_cn500
        multiple >= 100 -> R.drawable.chip_cn100
        multiple >= 10 -> R.drawable.chip_cn10
        else -> R.drawable.chip_cn1
    }

    /** The title colour of a chip, by the same denominations as its picture. */
    fun textColor(multiple: Int): Int = when {
        multiple >= 1000 -> R.color.funny_chip_text_1000
        multiple >= 500 -> R.color.funny_chip_text_500
        multiple >= 100 -> R.color.funny_chip_text_100
        multiple >= 10 -> R.color.funny_chip_text_10
        else -> R.color.funny_chip_text_1
    }

    /**
     * A custom chip's title short enough for the chip: thousands of K become M ("1500K" gives
     * "1.5M"); any other title is kept.
     */
    fun formatTitle(title: String): String {
        val thousands = title.removeSuffix(SUFFIX).toLongOrNull() ?: return title
        return if (thousands < 1000) title else formatAmount(thousands * 1000)
    }

    /**
     * An amount as a chip label shows it: below a thousand as it is, then in K or M with at most
     * one decimal (1500 gives "1.5K", 2000000 gives "2M").
     */
    fun formatAmount(amount: Long): String {
        val abs = kotlin.math.abs(amount)
        return when {
            abs >= 1_000_000 -> short(amount / 1_000_000.0) + "M"
            abs >= 1000 -> short(amount / 1000.0) + SUFFIX
            else -> amount.toString()
        }
    }

    private fun short(value: Double): String =
        String.format(java.util.Locale.ROOT, "%.1f", Math.floor(value * 10) / 10).removeSuffix(".0")
}
