/*
 * Retry predicate that waits one second, then always allows another retry, whatever the error.
 */
package app.viewmodel

import kotlinx.coroutines.delay

/**
 * @description 等待一段时间后重试
 */
class RetryAfterDelay : suspend (Throwable) -> Boolean {
    override suspend fun invoke(error: Throwable): Boolean {
        delay(1000)
        return true
    }
}
