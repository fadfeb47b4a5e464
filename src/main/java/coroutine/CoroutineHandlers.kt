package coroutine

import app.coroutine.CoroutineContexts
import kotlin.coroutines.CoroutineContext

/** The shared exception handler that launches add, so a failure is logged instead of crashing. */
object CoroutineHandlers {
    fun handler(): CoroutineContext = CoroutineContexts.handler
}
