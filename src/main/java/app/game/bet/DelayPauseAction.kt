/*
 * Suspends for delayMs milliseconds; cancellation ends the wait early.
 */
package app.game.bet

import kotlinx.coroutines.delay

/** Action: 延时暂停 */
private suspend fun delayPauseAction(delayMs: Long) {
    delay(delayMs)
}
