/*
 * Waits delayMs, then calls saveBets; cancelling during the wait skips the save.
 */
package app.game.bet

import kotlinx.coroutines.delay

/** Action: 延时后保存 */
private suspend fun FunnyGameBetBaseFragment.delayThenSaveAction(delayMs: Long) {
    delay(delayMs)
    viewModel.saveBets()
}
