package app.coroutine

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

/** Collects in the owner's lifecycle scope, with the shared handler; each value goes to [block]. */
fun <T> Flow<T>.collect(owner: LifecycleOwner, block: suspend (T) -> Unit): Job =
    CoroutineLauncher.collect(this, owner, block)
