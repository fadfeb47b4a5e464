package util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/** Collects this flow in [owner]'s lifecycle scope (on the main thread) until the owner is destroyed. */
fun <T> Flow<T>.collectIn(owner: LifecycleOwner, action: suspend (T) -> Unit): Job =
    owner.lifecycleScope.launch(launchContext()) { collect { action(it) } }

/** The context screens launch their UI work in: the main thread. */
fun launchContext(): CoroutineContext = Dispatchers.Main
