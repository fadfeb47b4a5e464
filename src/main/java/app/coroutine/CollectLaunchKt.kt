package app.coroutine

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

/** Collects this flow in [owner]'s lifecycle scope, [block] for each value (the spelling some screens use for launchCollect). */
fun <T> Flow<T>.collectLaunch(owner: LifecycleOwner, block: suspend (T) -> Unit): Job = launchCollect(owner, block)
