package app.coroutine

import android.app.Activity
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** The shared error-handling context under the names the activities read it by. */
typealias AppCoroutineContext = CoroutineContexts

fun appCoroutineContext(): CoroutineContext = CoroutineContexts.handler

fun baseCoroutineContext(): CoroutineContext = CoroutineContexts.handler

/** The IO pool with the shared handler. */
fun ioDispatcher(): CoroutineContext = kotlinx.coroutines.Dispatchers.IO + CoroutineContexts.handler

/**
 * The dispatchers, and the shared handler (`main`, `context()`, `launchContext()`) that launches
 * add to them; io() and main() give the pool with the handler.
 */
object Dispatchers {
    val IO: CoroutineDispatcher get() = kotlinx.coroutines.Dispatchers.IO
    val Main: MainCoroutineDispatcher get() = kotlinx.coroutines.Dispatchers.Main
    val io: CoroutineContext get() = io()
    val main: CoroutineContext get() = CoroutineContexts.handler

    fun io(): CoroutineContext = IO + CoroutineContexts.handler
    fun main(): CoroutineContext = Main + CoroutineContexts.handler
    fun context(): CoroutineContext = CoroutineContexts.handler
    fun launchContext(): CoroutineContext = CoroutineContexts.handler
}

/** Collects in the owner's lifecycle scope (on [context], with the shared handler). */
fun <T> Flow<T>.collectIn(
    lifecycleOwner: LifecycleOwner,
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend (T) -> Unit
): Job = CoroutineLauncher.collectIn(this, lifecycleOwner, context, block)

/** Collects while the owner is at least [state]; collection stops below it and restarts above. */
fun <T> Flow<T>.collectWithLifecycle(
    owner: LifecycleOwner,
    state: Lifecycle.State = Lifecycle.State.STARTED,
    block: suspend (T) -> Unit
): Job = owner.lifecycleScope.launch(CoroutineContexts.handler) {
    owner.repeatOnLifecycle(state) {
        collect { block(it) }
    }
}

/** The stack of every live thread, as the debug stack-trace dialog shows it. */
fun collectStackTrace(): String = buildString {
    for ((thread, frames) in Thread.getAllStackTraces()) {
        append("\"").append(thread.name).append("\" ").append(thread.state).append('\n')
        for (frame in frames) append("    at ").append(frame).append('\n')
        append('\n')
    }
}

/**
 * A request as a cold flow: [start] first, then [main]; its result goes to [success] and is
 * emitted, a failure goes to [error] instead (nothing is emitted).
 */
fun <T> tryCatchLaunch(
    start: suspend () -> Unit = {},
    error: suspend (Throwable) -> Unit = {},
    main: suspend () -> T,
    success: suspend (T) -> Unit = {}
): Flow<T> = flow {
    val result = main()
    success(result)
    emit(result)
}.onStart { start() }.catch { error(it) }

/** The runtime permissions the app asks for at start (the media/storage ones). */
fun Activity.getPermissions(): Array<String> = permissions

/** The view's size in pixels (or MATCH_PARENT / WRAP_CONTENT); null keeps the current one. */
fun View.setSize(width: Int? = null, height: Int? = null) = ViewLayoutUtils.setSize(this, width, height)

/** The view's margins in pixels (start and end: the relative sides); null keeps the current one. */
fun View.setMargins(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null,
    start: Int? = null,
    end: Int? = null,
) = ViewLayoutUtils.setMargins(this, left, top, right, bottom, start = start, end = end)

/** The view's margins in pixels, as the mission dialogs name it; null keeps the current one. */
fun View.setSpace(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
    setMargins(left, top, right, bottom)

/** The skin drawable of that name as the view's background, else the skin colour of that name. */
fun setSkinBackground(view: View, name: String?) {
    val id = if (name.isNullOrEmpty()) 0 else view.resources.getIdentifier(name, "drawable", view.context.packageName)
    if (id != 0) view.setBackgroundResource(id) else ResourceUtils.setSkinBackground(view, name)
}
