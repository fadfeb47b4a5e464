/*
 * Runs the game-change check only while isBetOpen is true; otherwise nothing happens.
 */
package app.game.bet

/** Action: 条件检查游戏变更 */
private fun FunnyGameBetBaseFragment.resetIfNeededAction() {
    if (isBetOpen) {
        checkGameChangedAction()
    }
}
