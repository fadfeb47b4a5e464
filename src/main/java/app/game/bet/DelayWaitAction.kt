/*
 * Suspends for delayMs milliseconds; zero or a negative value returns immediately.
 */
package app.game.bet

import kotlinx.coroutines.delay

/** Action: 延时等待 */
private suspend fun delayWaitAction(delayMs: Long) {
    delay(delayMs)
}
