package app.coroutine

import kotlinx.coroutines.delay

/**
 * Counts this many seconds down: after each second runs [block] with the seconds left, the last
 * time with 0.
 */
suspend fun Int.runAfterDelay(block: suspend (seconds: Int) -> Unit) {
    for (left in this - 1 downTo 0) {
        delay(1000L)
        block(left)
    }
}
