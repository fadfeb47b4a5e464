package app.coroutine

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Collects the flow's non-null values in the owner's lifecycle scope (on [context], with the shared handler). */
fun <T : Any> Flow<T?>.collectIgnoreNull(
    owner: LifecycleOwner,
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend (T) -> Unit
): Job = CoroutineLauncher.collectIn(filterNotNull(), owner, context, block)
