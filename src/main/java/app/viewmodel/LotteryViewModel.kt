/*
 * Adapts a flow of Retrofit responses into a flow of RepoApiResult values, one per response and in
 * the same order. Collecting the outer flow passes the downstream collector to
 * LotteryResultMappingCollector, which classifies each response and emits its result before the
 * next upstream item.
 */
package app.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryByPageOutput
import app.core.NavRoutes
import app.coroutine.JsonUtils
import retrofit2.Response

// Maps each HTTP response of the source flow to a RepoApiResult, parsing the error body on failure.
class LotteryResultMappingFlow(
    private val source: Flow<Response<*>>
) : Flow<RepoApiResult<*>?> {

    override suspend fun collect(collector: FlowCollector<RepoApiResult<*>?>) {
        source.collect(LotteryResultMappingCollector(collector))
    }

    class LotteryResultMappingCollector(
        private val collector: FlowCollector<RepoApiResult<*>?>
    ) : FlowCollector<Response<*>> {

        override suspend fun emit(value: Response<*>) {
            val result: RepoApiResult<*>
            // A 2xx status alone is not enough for Success: the body must also be non-null and
            // report isSuccess(), or an Error still carries that body.
            if (value.isSuccessful) {
                val data = value.body() as BaseResponseData?
                if (data != null && data.isSuccess()) {
                    result = RepoApiResult.Success(data)
                } else {
                    val errorOutput = value.toErrorOutput()
                    result = RepoApiResult.Error(errorOutput, data)
                }
            } else {
                // The error body is read into a string once here so the same text can feed both
                // parses below.
                val errorRaw = value.errorBody()?.string()
                val errorOutput = if (!errorRaw.isNullOrBlank()) {
                    // The HTTP code is copied into statusCode only when parsing succeeds; blank or
                    // unparsable text falls back to a default ErrorOutput.
                    JsonUtils.parse<ErrorOutput>(
                        errorRaw,
                        NavRoutes.getMoshi(),
                        ErrorOutput::class.java
                    )?.also { it.statusCode = value.code() }
                } else {
                    null
                } ?: ErrorOutput()
                val data = if (!errorRaw.isNullOrBlank()) {
                    JsonUtils.parse(errorRaw, NavRoutes.getMoshi(), LastLotteryByPageOutput::class.java)
                } else {
                    null
                }
                result = RepoApiResult.Error(errorOutput, data as BaseResponseData?)
            }
            collector.emit(result)
        }
    }
}
