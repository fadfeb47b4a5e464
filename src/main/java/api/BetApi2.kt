/*
 * Places lottery bets, one at a time or as a batch, by posting a typed input object and returning
 * the generic BaseResponseData.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.BetBatchInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.BetInput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import retrofit2.http.Body
import retrofit2.http.POST

interface BetApi2 {
    @POST("/lottery/bet.do")
    suspend fun bet(
        @Body input: BetInput
    ): BaseResponseData

    /**
     * Like bet, this path lies outside /api/front. The leading slash resolves it from the host
     * root, dropping any path in the base URL.
     */
    @POST("/bet/batch.do")
    suspend fun betBatch(
        @Body input: BetBatchInput
    ): BaseResponseData
}
