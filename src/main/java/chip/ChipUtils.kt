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
        if (thousands < 1000) return title
        val millions = thousands / 1000.0
        val text = if (thousands % 1000 == 0L) (thousands / 1000).toString() else "%.1f".format(java.util.Locale.ROOT, millions).trimEnd('0').trimEnd('.')
        return text + "M"
    }
}
