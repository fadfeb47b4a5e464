package common

import app.coroutine.CoroutineContexts
import kotlin.coroutines.CoroutineContext

/**
 * The context that long-lived launches (services' polling and emits) add to their dispatcher: the
 * shared handler, so a failure is logged instead of crashing the app.
 */
val globalCoroutineContext: CoroutineContext
    get() = CoroutineContexts.handler
