/*
 * Waits delayMs, then calls loadBets; cancelling during the wait skips the load.
 */
package app.game.bet

import kotlinx.coroutines.delay

/** Action: 延时后加载 */
private suspend fun FunnyGameBetBaseFragment.delayThenLoadAction(delayMs: Long) {
    delay(delayMs)
    viewModel.loadBets()
}
