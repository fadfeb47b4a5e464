package coroutine

import androidx.lifecycle.LifecycleOwner
import app.coroutine.collectWithLifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

/**
 * Hands each value of a view model's or service's flow (request results, red-point states) to
 * [block] while [owner] is started; collection stops when it stops and resumes when it starts
 * again.
 */
fun <T> Flow<T>.networkSuccessHandler(owner: LifecycleOwner, block: suspend (T) -> Unit): Job =
    collectWithLifecycle(owner, block = block)
