package org.sytavik.wbpalmstar.uex11818.base.data.local.entity

import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result.SolmeViaResultDialog

/**
 * A draw to show on the game screen's result view: the game's name, the draw, and whether it is
 * the game's own new result or one picked from the records.
 */
data class GameSolmeViaResultEntity(
    val gameName: String?,
    val output: LastLotteryOutputData?,
    val resultType: SolmeViaResultDialog.ResultType = SolmeViaResultDialog.ResultType.GAME_RESULT,
)
