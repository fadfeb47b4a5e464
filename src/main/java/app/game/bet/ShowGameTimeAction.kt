/*
 * Stores non-null game time, then updates the countdown start and the title; null input is
 * ignored.
 */
package app.game.bet

import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeOutput

/** Action: 更新游戏时间 */
private fun FunnyGameBetBaseFragment.showGameTimeAction(it: GameTimeOutput?) {
    if (it != null) {
        gameTimeOutput = it
        // A missing openTime falls back to 0L.
        countDownTimerView
            .setCountDownStartTime(gameTimeOutput?.t?.openTime ?: 0L)
        setTitleDateAction(gameTimeOutput?.t?.turnNum)
    }
}
