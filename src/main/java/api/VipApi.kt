/*
 * Reads the user's VIP info, VIP configuration and awards, and applies for an award by posting a
 * map. The two info calls share one output type.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.QueryVipInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.VipAwardOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface VipApi {
    @GET("/api/front/vip/queryVipInfo")
    suspend fun queryVipInfo(): QueryVipInfoOutput

    /**
     * Parses into QueryVipInfoOutput just like queryVipInfo, so fields that only one endpoint
     * fills may be empty.
     */
    @GET("/api/front/vip/queryConfig")
    suspend fun queryVipConfig(): QueryVipInfoOutput

    @GET("/api/front/vip/queryVipAward")
    suspend fun queryVipAward(): VipAwardOutput

    /**
     * Values may be null, and String is final, so no wildcard suppression is needed.
     */
    @POST("/api/front/vip/applyAward")
    suspend fun applyAward(@Body params: Map<String, String?>): BaseResponseData
}
