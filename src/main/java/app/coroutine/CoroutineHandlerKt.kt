package app.coroutine

import kotlin.coroutines.CoroutineContext

/** The shared handler that logs a coroutine's failure instead of crashing (CoroutineContexts.handler). */
fun coroutineHandler(): CoroutineContext = CoroutineContexts.handler
