package extensions

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult

/**
 * Hands each result of a request's state flow to [block] in the owner's lifecycle scope; the empty
 * state (null) before the first request is skipped.
 */
fun <T> Flow<RepoApiResult<T>?>.collectApiResult(
    owner: LifecycleOwner,
    block: (RepoApiResult<T>) -> Unit
): Job = app.coroutine.CoroutineLauncher.collectIn(filterNotNull(), owner, kotlin.coroutines.EmptyCoroutineContext) { block(it) }
