package viewmodel

import app.viewmodel.ApiResultCollector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import retrofit2.Response

/** The view models that run one request at a time and take its answer in steps (doNetwork). */
open class BaseViewModel : ApiResultCollector() {

    /**
     * Runs [networkCall] on the IO dispatcher. A 2xx answer with a body goes through [onSuccessOnIO]
     * (still on IO), and its result to [onSuccess] in the caller's context; an HTTP failure, an
     * empty body or a thrown exception goes to [onFailed] as an ErrorOutput.
     */
    suspend fun <T> doNetwork(
        networkCall: suspend () -> Response<*>,
        onSuccessOnIO: (BaseResponseData) -> T,
        onSuccess: (T) -> Unit,
        onFailed: (ErrorOutput) -> Unit = {},
    ) {
        val outcome: Result<T> = withContext(Dispatchers.IO) {
            runCatching {
                val response = networkCall()
                val body = response.body() as BaseResponseData?
                if (!response.isSuccessful || body == null) throw ErrorOutput.ErrorOutputException(response.toErrorOutput())
                onSuccessOnIO(body)
            }
        }
        outcome.fold(
            onSuccess = { onSuccess(it) },
            onFailure = { e ->
                onFailed((e as? ErrorOutput.ErrorOutputException)?.errorOutput ?: e.toErrorOutput())
            },
        )
    }
}
