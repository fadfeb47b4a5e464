/*
 * Suspends the coroutine for delayMs milliseconds and does nothing else.
 */
package app.game.bet

import kotlinx.coroutines.delay

/** Action: 延时保持 */
private suspend fun delayHoldAction(delayMs: Long) {
    delay(delayMs)
}
