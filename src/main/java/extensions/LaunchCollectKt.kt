package extensions

import androidx.lifecycle.LifecycleOwner
import app.coroutine.CoroutineLauncher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

/** Collects [flow] in [owner]'s lifecycle scope, handing each value to [block] (see CoroutineLauncher.launchCollect). */
fun <T> launchCollect(flow: Flow<T>, owner: LifecycleOwner, block: suspend (T) -> Unit): Job =
    CoroutineLauncher.launchCollect(flow, owner, block)
