/*
 * Delegates entirely to refreshTimeAction and adds no state changes of its own.
 */
package app.game.bet

/** Action: 刷新时间 */
private fun FunnyGameBetBaseFragment.resetStateAction() {
    refreshTimeAction()
}
