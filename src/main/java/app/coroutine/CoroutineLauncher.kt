package app.coroutine

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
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
}
