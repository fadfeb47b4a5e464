/*
 * Declares the Retrofit endpoints for chase records: listing them, reading one record's detail,
 * and cancelling a chase or a single bet inside it.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam.ChaseRecordInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseRecordDetailOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseRecordOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import retrofit2.http.Body
import retrofit2.http.POST

interface ChaseApi {

    @POST("/api/front/chase/list")
    suspend fun fetchChaseList(@Body input: ChaseRecordInput): ChaseRecordOutput

    /**
     * These endpoints take untyped string maps, so the caller alone decides which key names are
     * sent.
     */
    @POST("/api/front/chase/cancel")
    suspend fun cancelChase(@Body body: Map<String, String?>): BaseResponseData

    @POST("/api/front/chase/cancel/bet")
    suspend fun cancelChaseBet(@Body body: Map<String, String?>): BaseResponseData

    @POST("/api/front/chase/detail")
    suspend fun fetchChaseDetail(@Body body: Map<String, String?>): ChaseRecordDetailOutput
}
