/*
 * Converts each Retrofit response into a RepoApiResult and forwards it downstream. A successful
 * HTTP response counts as Success only when its body is BaseResponseData with isSuccess true. Any
 * other successful response, and every HTTP error, becomes an Error.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CommonLoginOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import app.coroutine.JsonUtils
import app.core.NavRoutes
import retrofit2.Response

class ResultMapCollector(private val collector: FlowCollector<RepoApiResult<*>>, private val mapper: ApiResultCollector) : FlowCollector<Response<*>> {
    override suspend fun emit(value: Response<*>) {
        val result = when {
            value.isSuccessful -> {
                // A non-null body of another type throws ClassCastException at this cast.
                val data = value.body() as BaseResponseData?
                if (data != null && data.isSuccess) {
                    RepoApiResult.Success(data)
                } else {
                    RepoApiResult.Error(value.toErrorOutput(), data)
                }
            }
            else -> {
                // The error body is read once into a string, because it can be consumed only once,
                // and that string feeds both parses below.
                val errorBodyStr = value.errorBody()?.string()
                val parsedError = if (!errorBodyStr.isNullOrBlank()) {
                    JsonUtils.fromJson(errorBodyStr, NavRoutes.moshi, ErrorOutput::class.java)
                } else {
                    null
                }
                // The HTTP code, for example 400, is set on the parsed error, where
                // ErrorHandlerCall checks it. An empty body yields a plain ErrorOutput with no
                // status code set.
                val finalError = parsedError?.apply {
                    statusCode = value.code()
                } ?: ErrorOutput()

                val parsedData = if (!errorBodyStr.isNullOrBlank()) {
                    JsonUtils.fromJson(errorBodyStr, NavRoutes.moshi, CommonLoginOutput::class.java)
                } else {
                    null
                }
                RepoApiResult.Error(finalError, parsedData as BaseResponseData?)
            }
        }
        collector.emit(result)
    }
}
