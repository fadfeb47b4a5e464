package app.coroutine

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

// Top-level forms of CoroutineLauncher's one-off requests. A request flow runs its request on the
// IO dispatcher when collected and hands the answer to its result callback; a request (or result
// handling) that throws goes to the error callback instead, so the result callback does not run.
// The callers collect the flows themselves (launchIn(GlobalScope), launchIn(viewModelScope)); the
// launch* forms start at once in the lifecycle owner's scope, so they stop with the owner.

/** [onStart], then [request], then [doOnNext] with its answer; a failure goes to [onCatch]. */
fun <T> requestFlow(
    onStart: suspend () -> Unit = {},
    onCatch: suspend (FlowCollector<T>, Throwable) -> Unit,
    request: suspend () -> T,
    doOnNext: suspend (T) -> Unit
): Flow<T> = flow { emit(request()) }
    .flowOn(Dispatchers.IO)
    .onStart { onStart() }
    .onEach { doOnNext(it) }
    .catch { onCatch(this, it) }

/** [task], then [success] with its answer; a failure goes to [onError]. */
fun <T> requestFlow(
    onError: suspend (FlowCollector<T>, Throwable) -> Unit,
    task: suspend () -> T,
    success: suspend (T) -> Unit
): Flow<T> = requestFlow(onCatch = onError, request = task, doOnNext = success)

/** [biz], then [next] with its answer; a failure goes to [onError]. */
fun <T> launchFlow(
    onError: suspend (FlowCollector<T>, Throwable) -> Unit,
    biz: suspend () -> T,
    next: suspend (T) -> Unit
): Flow<T> = requestFlow(onCatch = onError, request = biz, doOnNext = next)

/**
 * Starts [request] at once in the owner's lifecycle scope and hands its answer to [onResult] on
 * the main thread; a failure is logged and goes to [onError].
 */
fun <T> LifecycleOwner.launchFlow(
    onError: suspend (Throwable) -> Unit,
    request: suspend () -> T,
    onResult: suspend (T) -> Unit
): Job = requestFlow<T>(
    onCatch = { _, e ->
        Log.e("launchFlow", "request failed", e)
        onError(e)
    },
    request = request,
    doOnNext = onResult
).launchIn(lifecycleScope)

/** Starts [request] at once in the owner's lifecycle scope: its answer goes to [onSuccess], a failure to [onError]. */
fun <T> LifecycleOwner.launchRequest(
    request: suspend () -> T,
    onError: suspend (Throwable) -> Unit,
    onSuccess: suspend (T) -> Unit
): Job = requestFlow<T>(onCatch = { _, e -> onError(e) }, request = request, doOnNext = onSuccess)
    .launchIn(lifecycleScope)
