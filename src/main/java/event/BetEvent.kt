package event

import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result.SolmeViaResultDialog

/**
 * A draw result for the bet page's result view: the game it belongs to, its turn number, the
 * drawn numbers, whether it is the game's own new result or one picked from the records, and
 * whether the view checks it after a delay (closing by itself).
 */
data class BetEvent(
    val gameType: Long?,
    val issueNumber: String,
    val betResults: List<String>,
    val resultType: SolmeViaResultDialog.ResultType,
    val delayCheck: Boolean,
)
