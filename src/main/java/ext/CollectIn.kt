package ext

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Collects in the owner's lifecycle scope (see app.coroutine.collectIn). */
fun <T> Flow<T>.collectIn(
    owner: LifecycleOwner,
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend (T) -> Unit
): Job = app.coroutine.CoroutineLauncher.collectIn(this, owner, context, block)
