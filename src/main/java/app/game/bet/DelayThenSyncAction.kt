/*
 * Waits delayMs, then calls syncBets; a cancelled wait never reaches the sync.
 */
package app.game.bet

import kotlinx.coroutines.delay

/** Action: 延时后同步 */
private suspend fun FunnyGameBetBaseFragment.delayThenSyncAction(delayMs: Long) {
    delay(delayMs)
    viewModel.syncBets()
}
