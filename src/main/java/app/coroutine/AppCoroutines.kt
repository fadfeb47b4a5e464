package app.coroutine

import kotlin.coroutines.CoroutineContext

/**
 * The context element that view code adds to its dispatcher when it launches: the shared handler
 * that logs a failure instead of crashing (CoroutineContexts.handler).
 */
object AppCoroutines {
    fun context(): CoroutineContext = CoroutineContexts.handler
}
