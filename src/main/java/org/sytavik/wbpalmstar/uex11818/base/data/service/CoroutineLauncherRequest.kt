package org.sytavik.wbpalmstar.uex11818.base.data.service

import androidx.lifecycle.LifecycleOwner
import app.coroutine.CoroutineLauncher
import app.coroutine.launchRequest
import kotlinx.coroutines.Job
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput

/**
 * The services' one-off server requests: starts [request] at once in the owner's lifecycle scope
 * (stopped with the service), off the main thread, and hands its answer to [onSuccess]; a failure
 * goes to [onError] as the server's error (or a timeout/HTTP error message), see toErrorOutput.
 */
internal fun <T> CoroutineLauncher.launch(
    owner: LifecycleOwner,
    onError: suspend (ErrorOutput) -> Unit,
    request: suspend () -> T,
    onSuccess: suspend (T) -> Unit
): Job = owner.launchRequest(onSuccess = onSuccess, api = request, onError = onError)
