package coroutine

import androidx.lifecycle.LifecycleOwner
import app.coroutine.collectWithLifecycle as collectWhileStarted
import kotlinx.coroutines.flow.Flow

/** Collects while the owner is at least started; collection stops below it and restarts above. */
fun <T> Flow<T>.collectWithLifecycle(owner: LifecycleOwner, block: suspend (T) -> Unit) = collectWhileStarted(owner, block = block)
