/*
 * Turns each Retrofit Response from an upstream flow into exactly one RepoApiResult and emits it
 * to the wrapped downstream collector. A 2xx response whose body reports isSuccess() becomes
 * Success. Every other case becomes Error, which carries an ErrorOutput and, where available, the
 * body as BaseResponseData. For a non-2xx response, the error body text is parsed twice: once as
 * ErrorOutput and once as CommonLoginOutput.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import app.core.JsonSupport
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CommonLoginOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import app.coroutine.JsonUtils
import retrofit2.Response

/**
 * Maps each incoming Response to exactly one RepoApiResult and forwards it downstream.
 */
class ApiResultEmitter(
    private val downstream: FlowCollector<RepoApiResult<*>>,
    private val apiResultCollector: ApiResultCollector
) : FlowCollector<Response<*>> {

    override suspend fun emit(it: Response<*>) {
        val repoRes = if (it.isSuccessful) {
            val json = it.body() as BaseResponseData?
            if (json?.isSuccess() == true) {
                RepoApiResult.Success(json)
            } else {
                RepoApiResult.Error(it.toErrorOutput(), json)
            }
        } else {
            //请求失败时手动解析错误体
            val errorJson = it.errorBody()?.string()
            // The error body is read once into errorJson and reused for both parses, because an
            // OkHttp body can be read only once. A null or blank body skips parsing entirely.
            var errorOutput: ErrorOutput? =
                errorJson?.takeIf { it.isNotBlank() }?.let { e ->
                    JsonUtils.fromJson(
                        e,
                        JsonSupport.jsonParser(),
                        ErrorOutput::class.java
                    )
                }
            if (errorOutput != null) {
                // Only a parsed error body gets statusCode from code(); the empty fallback keeps its
                // defaults.
                errorOutput.statusCode = it.code()
            } else {
                errorOutput = ErrorOutput()
            }
            // The same text, parsed as CommonLoginOutput, becomes the Error's data; it stays null
            // when the body is null or blank.
            val json =
                errorJson?.takeIf { it.isNotBlank() }?.let { JsonUtils.fromJson(it, JsonSupport.jsonParser(), CommonLoginOutput::class.java) } as BaseResponseData?

            RepoApiResult.Error(errorOutput, json)
        }
        downstream.emit(repoRes)
    }
}
