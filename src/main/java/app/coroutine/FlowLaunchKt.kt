package app.coroutine

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

/** Collects this flow in the owner's lifecycle scope (CoroutineLauncher.launchAndCollect). */
fun <T> Flow<T>.launchAndCollect(owner: LifecycleOwner, block: suspend (T) -> Unit): Job =
    CoroutineLauncher.launchAndCollect(this, owner, block)
