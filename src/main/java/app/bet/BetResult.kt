package app.bet

import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.obsanor.ProbabilityType

/**
 * One number of the road-map game on the probability page's tags (ProbabilityTagAdapter): its
 * [text], how many of the draws counted it came out in ([value]), and whether that is the most
 * (hot) or the fewest (cold) of the numbers.
 */
data class BetResult(
    val text: String,
    val value: Int,
    val probabilityType: ProbabilityType,
)
