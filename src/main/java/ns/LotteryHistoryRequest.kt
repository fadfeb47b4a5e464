package ns

import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result.SolmeViaResultDialog

/**
 * A past draw picked from the draw history to be shown over the game screen: the game [id], its
 * turn [code], the drawn numbers in [detail], whether the other-result guide opens again
 * ([showOtherResultUI]) and whether it comes from the history popup ([isHistoryPopw]).
 */
data class LotteryHistoryRequest(
    val showOtherResultUI: Boolean,
    val id: Long?,
    val code: String,
    val detail: List<String>,
    val resultType: SolmeViaResultDialog.ResultType,
    val isHistoryPopw: Boolean,
)
