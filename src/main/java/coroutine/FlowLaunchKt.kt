package coroutine

import androidx.lifecycle.LifecycleOwner
import app.coroutine.collectIn
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

/** Hands each value of the flow to [block] in the owner's lifecycle scope (the agent overview's views). */
fun <T> Flow<T>.launch(owner: LifecycleOwner, block: suspend (T) -> Unit): Job = collectIn(owner, block = block)
