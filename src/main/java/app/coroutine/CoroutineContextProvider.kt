package app.coroutine

import kotlin.coroutines.CoroutineContext

/**
 * The context element that launches add to their dispatcher: the shared handler that logs a
 * failure instead of crashing (CoroutineContexts.handler).
 */
object CoroutineContextProvider {
    @JvmStatic
    fun context(): CoroutineContext = CoroutineContexts.handler

    @JvmStatic
    fun get(): CoroutineContext = CoroutineContexts.handler
}

fun coroutineExceptionHandler(): CoroutineContext = CoroutineContexts.handler

fun defaultExceptionHandler(): CoroutineContext = CoroutineContexts.handler
