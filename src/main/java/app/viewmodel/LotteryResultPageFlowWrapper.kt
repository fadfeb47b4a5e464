/*
 * Converts each Retrofit Response from the paged lottery-result flow into a RepoApiResult,
 * emitting exactly one result per response. Only a 2xx response whose BaseResponseData body
 * reports isSuccess becomes Success; everything else becomes Error.
 */
package app.viewmodel

import app.core.NavRoutes
import app.coroutine.JsonUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.network.result.lottery_result_by_page.GetLotteryResultByPageOutput
import retrofit2.Response

/**
 * 将 LotteryResultPageFlow 结果转换为 RepoApiResult Flow
 */
class LotteryResultPageFlowWrapper(
    private val source: Flow<Response<*>>,
    private val apiResultCollector: app.viewmodel.ApiResultCollector,
) : Flow<RepoApiResult<*>> {
    override suspend fun collect(collector: FlowCollector<RepoApiResult<*>>) {
        source.collect { apiResult ->
            val transformed = if (apiResult.isSuccessful) {
                // The cast requires the body to be BaseResponseData or null; another type throws
                // here.
                val data = apiResult.body() as BaseResponseData?
                if (data != null && data.isSuccess) {
                    RepoApiResult.Success(data)
                } else {
                    RepoApiResult.Error(
                        apiResult.toErrorOutput(),
                        data,
                    )
                }
            } else {
                // The error body is read once into a string, because its stream cannot be consumed
                // twice; both parses below reuse it.
                val errorString = apiResult.errorBody()?.string()
                val errorOutput = if (errorString?.isNotBlank() == true) {
                    val fromJson = JsonUtils.fromJson(
                        errorString,
                        NavRoutes.moshi,
                        ErrorOutput::class.java,
                    )
                    // The HTTP code is copied into statusCode only on a successful parse;
                    // otherwise the elvis operator falls back to an empty ErrorOutput.
                    fromJson?.also { it.statusCode = apiResult.code() }
                } else {
                    null
                } ?: ErrorOutput()

                // The same error text is also parsed as GetLotteryResultByPageOutput so the Error
                // carries any page data; blank text gives null.
                val data = if (errorString?.isNotBlank() == true) {
                    JsonUtils.fromJson(
                        errorString,
                        NavRoutes.moshi,
                        GetLotteryResultByPageOutput::class.java,
                    )
                } else {
                    null
                }
                RepoApiResult.Error(errorOutput, data)
            }
            collector.emit(transformed)
        }
    }
}
