package ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult

/**
 * Hands each finished result of this flow (a success or an error; not the empty start or a load
 * still running) to [onResult] on the owner's main thread while the owner lives.
 */
fun <T> Flow<RepoApiResult<T>?>.observeRepoResult(owner: LifecycleOwner, onResult: suspend (RepoApiResult<T>) -> Unit) {
    owner.lifecycleScope.launch {
        collect { result -> if (result != null && result !is RepoApiResult.Loading) onResult(result) }
    }
}
