package odds

import app.core.AppGlobals
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.obsanor.ProbabilityType
import app.bet.BetResult as TagItem
import app.data.BetResult as ResultItem

/**
 * The game screens' colours: [selectedColor] marks the chosen tab (the results panel's tabs).
 * The probability page's items from the counts of each number over the draws counted
 * ([toResultItems], [toTagItems]).
 */
object OddsMapper {
    val selectedColor: Int get() = AppGlobals.context.getColor(R.color.obsanor_tab_selected)

    /** The road-map game's numbers, 0 to 9. */
    private val numbers = (0..9).map { it.toString() }

    /** A number's colours: 0 red and violet, 5 green and violet, other even numbers red, odd green. */
    private fun colorsOf(number: Int): List<String> = when (number) {
        0 -> listOf("RED", "VIOLET")
        5 -> listOf("GREEN", "VIOLET")
        else -> listOf(if (number % 2 == 0) "RED" else "GREEN")
    }

    /** Hot for the highest of [counts], cold for the lowest; idle when all are equal. */
    private fun probabilityOf(count: Int, counts: Collection<Int>): ProbabilityType = when {
        counts.maxOrNull() == counts.minOrNull() -> ProbabilityType.IDLE
        count == counts.maxOrNull() -> ProbabilityType.HOT
        count == counts.minOrNull() -> ProbabilityType.COLD
        else -> ProbabilityType.IDLE
    }

    /** Green, violet and red: the draws each colour came out in, of all the draws in [counts] (number to draws). */
    fun toResultItems(counts: Map<String, Int>): Map<String, ResultItem> {
        val total = counts.values.sum()
        val byColor = linkedMapOf("GREEN" to 0, "VIOLET" to 0, "RED" to 0)
        counts.forEach { (number, count) ->
            number.toIntOrNull()?.let(::colorsOf)?.forEach { byColor[it] = byColor.getValue(it) + count }
        }
        return byColor.mapValues { (color, count) -> ResultItem(color, count, total, probabilityOf(count, byColor.values)) }
    }

    /** The numbers 0 to 9 with the draws each came out in ([counts], number to draws; none = 0). */
    fun toTagItems(counts: Map<String, Int>): Map<String, TagItem> {
        val all = numbers.map { counts[it] ?: 0 }
        return numbers.associateWith { TagItem(it, counts[it] ?: 0, probabilityOf(counts[it] ?: 0, all)) }
    }
}
