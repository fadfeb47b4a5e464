/*
 * A single POST that sends a GetAnalysisRequest as its body and suspends until
 * AnalysisResultOutput is parsed; a non-2xx status throws.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.network.request.GetAnalysisRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.analysis.AnalysisResultOutput
import retrofit2.http.Body
import retrofit2.http.POST

/** The expert analysis of a lottery play. */
interface AnalysisService {
    @POST("/api/front/lottery/getAnalysisResult")
    suspend fun fetchAnalysisResult(@Body request: GetAnalysisRequest): AnalysisResultOutput
}
