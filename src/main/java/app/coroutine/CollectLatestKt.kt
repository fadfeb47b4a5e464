package app.coroutine

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest as collectLatestValues

/** Collects the flow in the owner's lifecycle scope; a new value cancels [block]'s work on the one before. */
fun <T> Flow<T>.collectLatest(owner: LifecycleOwner, block: suspend (T) -> Unit): Job =
    owner.lifecycleScope.launch { collectLatestValues(block) }
