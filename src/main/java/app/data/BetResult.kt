package app.data

import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.obsanor.ProbabilityType

/**
 * One colour of the road-map game's results ("GREEN", "VIOLET", "RED") on the probability page
 * (ObsanorResultAdapter): how many of the [total] draws counted came out in it, and whether that is
 * the most (hot) or the fewest (cold) of the colours.
 */
data class BetResult(
    val color: String,
    val count: Int,
    val total: Int,
    val probability: ProbabilityType,
)
