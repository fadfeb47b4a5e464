package app.coroutine

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

/** Hands each value to [block] while [owner] is started (as collectFlow). */
fun <T> Flow<T>.launchWhenStarted(owner: LifecycleOwner, block: suspend (T) -> Unit): Job =
    collectWithLifecycle(owner, block = block)
