package common

import androidx.lifecycle.LifecycleOwner
import app.coroutine.CoroutineContexts
import app.coroutine.CoroutineLauncher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The context a screen's launches add to their dispatcher: the shared handler, so a failure is
 * logged instead of crashing the app.
 */
fun appCoroutineContext(): CoroutineContext = CoroutineContexts.handler

/** Collects this flow in the owner's lifecycle scope; each value goes to [block]. */
fun <T> Flow<T>.collectIn(owner: LifecycleOwner, block: suspend (T) -> Unit): Job =
    CoroutineLauncher.collectIn(this, owner, EmptyCoroutineContext, block)
