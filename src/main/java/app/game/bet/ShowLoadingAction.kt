/*
 * Marks a refresh as pending; hideCountdownAction later consumes and clears the flag.
 */
package app.game.bet

/** Action: 标记待刷新 */
private suspend fun FunnyGameBetBaseFragment.showLoadingAction() {
    isRefreshPending = true
}
