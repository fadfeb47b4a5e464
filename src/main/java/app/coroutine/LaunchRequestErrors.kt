package app.coroutine

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput

/**
 * Starts [api] at once in the owner's lifecycle scope: its answer goes to [onSuccess]; a failure
 * goes to [onError] as the server's error (or a timeout/HTTP error message), see toErrorOutput.
 */
@JvmName("launchRequestWithErrorOutput")
fun <T> LifecycleOwner.launchRequest(
    onSuccess: suspend (T) -> Unit,
    api: suspend () -> T,
    onError: suspend (ErrorOutput) -> Unit
): Job = launchRequest(request = api, onError = { onError(it.toErrorOutput()) }, onSuccess = onSuccess)
