package ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.coroutine.CoroutineContexts
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Collects while the owner is started, on [context] with the shared exception handler; collection
 * stops when the owner stops and starts again when it restarts.
 */
fun <T> Flow<T>.collectWithLifecycle(
    owner: LifecycleOwner,
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend (T) -> Unit
): Job = owner.lifecycleScope.launch(context + CoroutineContexts.handler) {
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collect { block(it) }
    }
}
