package ext

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Collects in the owner's lifecycle scope on [context] (see app.coroutine.collectIn), handing each value to [onEach]. */
fun <T> Flow<T>.collectFlow(
    owner: LifecycleOwner,
    context: CoroutineContext = EmptyCoroutineContext,
    onEach: suspend (T) -> Unit
): Job = app.coroutine.CoroutineLauncher.collectIn(this, owner, context, onEach)
