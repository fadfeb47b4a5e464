package app.coroutine

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

/** Hands each value to [block] while [owner] is started (a fragment's view owner for its views). */
fun <T> Flow<T>.collectFlow(owner: LifecycleOwner, block: suspend (T) -> Unit): Job =
    collectWithLifecycle(owner, block = block)
