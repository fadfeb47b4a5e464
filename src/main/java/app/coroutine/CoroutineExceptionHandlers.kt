package app.coroutine

import kotlin.coroutines.CoroutineContext

/** The shared exception handler that launches add, so a failure is logged instead of crashing. */
object CoroutineExceptionHandlers {
    fun handler(): CoroutineContext = CoroutineContexts.handler
}
