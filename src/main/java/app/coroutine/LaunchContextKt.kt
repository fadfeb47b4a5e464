package app.coroutine

import kotlin.coroutines.CoroutineContext

/** The context that launches add: the shared exception handler, which logs a failure instead of crashing. */
fun launchContext(): CoroutineContext = CoroutineContexts.handler
