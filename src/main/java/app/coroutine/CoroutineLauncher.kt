package app.coroutine

import android.util.Log
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Collecting flows in a lifecycle owner's scope (stopped when the owner is destroyed), polling
 * flows, and the shared exception handler.
 */
object CoroutineLauncher {

    /** Collects [flow] in the owner's lifecycle scope, handing each value to [block]. */
    @JvmStatic
    fun <T> launch(flow: Flow<T>, scope: LifecycleOwner, block: suspend (T) -> Unit): Job =
        collectIn(flow, scope, EmptyCoroutineContext, block)

    @JvmStatic
    /**
     * Runs [run] in the owner's lifecycle scope off the main thread and hands its answer to
     * [success] on the main thread; a failure is logged and dropped.
     */
    fun <T> launch(owner: LifecycleOwner, run: suspend () -> T, success: (T) -> Unit = {}): Job =
        owner.lifecycleScope.launch(CoroutineContexts.handler) {
            val result = withContext(Dispatchers.IO) { run() }
            success(result)
        }

    fun <T> launchCollect(liveData: Flow<T>, lifecycleOwner: LifecycleOwner, block: suspend (T) -> Unit): Job =
        collectIn(liveData, lifecycleOwner, EmptyCoroutineContext, block)

    @JvmStatic
    fun <T> launchAndCollect(source: Flow<T>, lifecycleOwner: LifecycleOwner, block: suspend (T) -> Unit): Job =
        collectIn(source, lifecycleOwner, EmptyCoroutineContext, block)

    @JvmStatic
    fun <T> collect(flow: Flow<T>, owner: LifecycleOwner, block: suspend (T) -> Unit): Job =
        collectIn(flow, owner, EmptyCoroutineContext, block)

    /** Collects [flow] in the owner's lifecycle scope on [context], with the shared handler. */
    @JvmStatic
    fun <T> collectIn(
        flow: Flow<T>,
        owner: LifecycleOwner,
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend (T) -> Unit
    ): Job = owner.lifecycleScope.launch(context + CoroutineContexts.handler) {
        flow.collect { block(it) }
    }

    /**
     * Runs [block] in the scope of the lifecycle owner the view is attached under, on [context];
     * a view with no owner runs nothing and gives null.
     */
    @JvmStatic
    fun launchOn(view: View, context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job? =
        ViewTreeLifecycleOwner.get(view)?.lifecycleScope?.launch(context + CoroutineContexts.handler, block = block)

    /** A cold flow that emits [block]'s result at once and then every [intervalMillis], until cancelled. */
    @JvmStatic
    fun <T> ticker(intervalMillis: Long, block: suspend () -> T): Flow<T> = flow {
        while (true) {
            emit(block())
            delay(intervalMillis)
        }
    }

    @JvmStatic
    fun <T> poll(intervalMillis: Long, block: suspend () -> T): Flow<T> = ticker(intervalMillis, block)

    @JvmStatic
    fun exceptionHandler(): CoroutineContext = CoroutineContexts.handler

    // ---- one-off server requests ----
    // A request flow runs its request on the IO dispatcher when collected and hands the answer to
    // its result callback, off the main thread: callbacks that touch views switch to Main
    // themselves. The callers collect it with launchIn(GlobalScope), so no screen cancels it.

    /**
     * [onStart], then [request], then [onResult] with its answer. A request that throws is
     * logged and dropped, so its result callback does not run.
     */
    @JvmStatic
    fun <T> requestFlow(
        onStart: suspend () -> Unit = {},
        request: suspend () -> T,
        onResult: suspend (T) -> Unit
    ): Flow<T> = flow { emit(request()) }
        .flowOn(Dispatchers.IO)
        .onStart { onStart() }
        .onEach { onResult(it) }
        .catch { Log.e("CoroutineLauncher", "request failed", it) }

    /** [request], then [success] with its answer; a request that throws goes to [error] instead. */
    @JvmStatic
    fun <T> requestFlow(
        error: suspend (FlowCollector<T>, Throwable) -> Unit,
        request: suspend () -> T,
        success: suspend (T) -> Unit
    ): Flow<T> = flow { emit(request()) }
        .flowOn(Dispatchers.IO)
        .onEach { success(it) }
        .catch { error(this, it) }

    /** [execute], then [onSuccess] with its answer; a request that throws goes to [onError] instead. */
    @JvmStatic
    fun <T> requestFlow(
        execute: suspend () -> T,
        onError: suspend (FlowCollector<T>, Throwable) -> Unit,
        onSuccess: suspend (T) -> Unit
    ): Flow<T> = requestFlow(error = onError, request = execute, success = onSuccess)

    /**
     * Starts [doOnRequest] at once, outside any screen's scope, and hands its answer to
     * [doOnResponse]; a request (or response handling) that throws goes to [onError].
     */
    @OptIn(DelicateCoroutinesApi::class)
    @JvmStatic
    fun <T> launchRequest(
        onError: suspend (FlowCollector<T>, Throwable) -> Unit,
        doOnRequest: suspend () -> T,
        doOnResponse: suspend (T) -> Unit
    ): Job = requestFlow(error = onError, request = doOnRequest, success = doOnResponse).launchIn(GlobalScope)
}
