/*
 * Reads the available and the already claimed third-party rebates and posts a claim for them. The
 * claim POST carries no body. All three calls return retrofit2.Response, so HTTP status codes
 * reach the caller as values rather than exceptions.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetClaimedThirdDebateOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetThirdRebateOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ThirdDebateClaimOutput
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST

interface RebateApi {
    @GET("/api/front/rebate/getThirdDebate")
    suspend fun getThirdDebate(): Response<GetThirdRebateOutput>

    @GET("/api/front/rebate/getClaimedThirdDebate")
    suspend fun getClaimedThirdDebate(): Response<GetClaimedThirdDebateOutput>

    @POST("/api/front/rebate/thirdDebateClaim")
    suspend fun thirdDebateClaim(): Response<ThirdDebateClaimOutput>
}
