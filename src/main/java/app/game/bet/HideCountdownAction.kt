/*
 * Consumes the pending-refresh flag once and then requests game time; later calls do nothing until
 * the flag is set again.
 */
package app.game.bet

/** Action: 清除待刷新标记 */
private fun FunnyGameBetBaseFragment.hideCountdownAction() {
    if (isRefreshPending) {
        isRefreshPending = false
        // 读取游戏时间，结果未使用
        processVM.getGameTime()
    }
}
