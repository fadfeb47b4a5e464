package ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.sample

/** The flow while [lifecycle] is at least started, at most one value each [periodMillis]. */
@OptIn(FlowPreview::class)
fun <T> Flow<T>.withLifecycle(lifecycle: Lifecycle, periodMillis: Long): Flow<T> =
    flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).sample(periodMillis)
