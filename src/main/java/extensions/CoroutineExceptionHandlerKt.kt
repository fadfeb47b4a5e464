package extensions

import app.coroutine.CoroutineContexts
import kotlin.coroutines.CoroutineContext

/** The shared handler added to launches so a failure is logged instead of crashing the app. */
val coroutineExceptionHandler: CoroutineContext
    get() = CoroutineContexts.handler
