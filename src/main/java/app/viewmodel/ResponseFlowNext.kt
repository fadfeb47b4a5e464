package app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import retrofit2.Response

/**
 * Collects [flow] on the view model's scope: each reply that succeeds (2xx and a body that says
 * success) goes to [onSuccess]; any other reply goes to [onError] with its error and the body read
 * from it (the server's answer, or the error body parsed as T), and a thrown failure goes to
 * [onError] with no body.
 */
inline fun <reified T : BaseResponseData> ApiResultCollector.next(
    flow: Flow<Response<T>>,
    crossinline onError: (ErrorOutput, T?) -> Unit,
    crossinline onSuccess: (T?) -> Unit,
): Job = flow
    .onEach { response ->
        when (val result = response.toApiResult()) {
            is RepoApiResult.Success -> onSuccess(result.data)
            is RepoApiResult.Error -> onError(result.error, result.data)
            RepoApiResult.Loading -> Unit
        }
    }
    .catch { onError(it.toErrorOutput(), null) }
    .launchIn(viewModelScope)
