/*
 * Retrofit endpoint that posts a GetAnalysisRequest body and returns the raw Response wrapping an
 * AnalysisResultOutput.
 */
package app.api

import org.sytavik.wbpalmstar.uex11818.base.network.request.GetAnalysisRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.analysis.AnalysisResultOutput
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface AnalysisApi {
    @POST("/api/front/lottery/getAnalysisResult")
    suspend fun getAnalysisResult(@Body request: GetAnalysisRequest): Response<AnalysisResultOutput>

}
