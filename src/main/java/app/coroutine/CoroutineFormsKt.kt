package app.coroutine

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.core.AppGlobals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.launch as launchIn

// Launch and collect forms under the names the screens call them; every launch adds the shared
// exception handler of CoroutineContexts, which logs a failure instead of crashing.

/** The context that launches add to a dispatcher: the shared exception handler. */
fun extraCoroutineContext(): CoroutineContext = CoroutineContexts.handler

/** The shared exception handler, for launches whose failures are only to be logged. */
fun coroutineErrorHandler(): CoroutineContext = CoroutineContexts.handler

/** Runs [block] in the owner's lifecycle scope on [context]. */
fun LifecycleOwner.launch(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
): Job = lifecycleScope.launchIn(context + CoroutineContexts.handler, block = block)

/** Collects [flow] in the owner's lifecycle scope; each value goes to [block]. */
fun <T> launch(flow: Flow<T>, owner: LifecycleOwner, block: suspend (T) -> Unit): Job =
    CoroutineLauncher.collectIn(flow, owner, EmptyCoroutineContext, block)

/** Collects this flow in the owner's lifecycle scope; each value goes to [block]. */
@JvmName("launchOnFlow")
fun <T> Flow<T>.launch(owner: LifecycleOwner, block: suspend (T) -> Unit): Job =
    CoroutineLauncher.collectIn(this, owner, EmptyCoroutineContext, block)

/** Collects in the owner's lifecycle scope; each value goes to [block]. */
fun <T> Flow<T>.launchAndCollectIn(owner: LifecycleOwner, block: suspend (T) -> Unit): Job =
    CoroutineLauncher.collectIn(this, owner, EmptyCoroutineContext, block)

/** Collects in the owner's lifecycle scope; each value goes to [onResult]. */
fun <T> Flow<T>.launchCollect(owner: LifecycleOwner, onResult: suspend (T) -> Unit): Job =
    CoroutineLauncher.collectIn(this, owner, EmptyCoroutineContext, onResult)

/**
 * A flow that runs [block] and emits, then waits [periodMs], for as long as it is collected
 * (a clock label refreshed every second, for example).
 */
fun delayedFlow(periodMs: Long, block: suspend () -> Unit): Flow<Unit> = flow {
    while (true) {
        block()
        emit(Unit)
        delay(periodMs)
    }
}

/** Copies the stack trace lines, one a line, to the clipboard. */
fun handleStackTrace(lines: List<String>) {
    val context = AppGlobals.context
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
    clipboard.setPrimaryClip(ClipData.newPlainText("stack trace", lines.joinToString("\n")))
}
