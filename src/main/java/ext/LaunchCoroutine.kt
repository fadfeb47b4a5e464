package ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Collects this flow in the owner's lifecycle scope (main thread), handing each value to [block], until the owner is destroyed. */
fun <T> Flow<T>.launchCoroutine(owner: LifecycleOwner, block: suspend (T) -> Unit): Job =
    owner.lifecycleScope.launch { collect { block(it) } }
