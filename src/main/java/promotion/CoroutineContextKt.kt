package promotion

import app.coroutine.CoroutineContexts
import kotlin.coroutines.CoroutineContext

/** The app's coroutine context for the promotion requests (its exception handler). */
val CoroutineContexts.current: CoroutineContext get() = handler
