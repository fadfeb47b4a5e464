package flow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.transform

/**
 * This flow collected only while [lifecycle] is at least STARTED, and at most one value every
 * [intervalMillis]: the first value passes at once, later ones wait out the interval and only the
 * newest of those that came in meanwhile is passed on.
 */
fun <T> Flow<T>.toLifecycleFlow(lifecycle: Lifecycle, intervalMillis: Long): Flow<T> =
    flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
        .conflate()
        .transform {
            emit(it)
            delay(intervalMillis)
        }
