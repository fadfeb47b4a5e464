package extensions

import androidx.lifecycle.LifecycleOwner
import app.coroutine.collectIn as collectInScope
import kotlinx.coroutines.flow.Flow

/** Collects the flow in the owner's lifecycle scope, handing each value to [block]. */
fun <T> Flow<T>.collectIn(owner: LifecycleOwner, block: suspend (T) -> Unit) = collectInScope(owner, block = block)
