/*
 * Reads rescue-fund info and user profit, and applies for the fund. An older set of calls posts a
 * map body, while a v2 set passes activityId as a query. All calls return the parsed type, so HTTP
 * errors throw.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DranoDorApplyOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DranoDorUserProfitInfo
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DranoDorUserProfitV2
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RescueFundOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RescueFundV2Output
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 救援金
 */
interface RescueFundApi {

    @GET("/api/front/activity/getRescueFundInfo")
    suspend fun getRescueFundInfo(
        @Query("activityId") activityId: String
    ): RescueFundOutput


    /**
     * 新版接口
     */
    @GET("/api/front/activity/v2/rescueFund/info")
    suspend fun getRescueFundInfoV2(
        @Query("activityId") activityId: String
    ): RescueFundV2Output

    /**
     * Apply posts no body, and activityId and loginSrc both go in the query string.
     */
    @POST("/api/front/activity/v2/rescueFund/apply")
    suspend fun applyRescueFund(
        @Query("activityId") activityId: String,
        @Query("loginSrc") loginSrc: String
    ): DranoDorApplyOutput

    /**
     * Passes activityId via Query instead of a body like the old call below.
     */
    @POST("/api/front/activity/v2/rescueFund/getUserProfitInfo")
    suspend fun getRescueFundUserProfitV2(
        @Query("activityId") activityId: String
    ): DranoDorUserProfitV2


    /**
     * 老版接口
     */
    @POST("api/front/activity/rescueFund/apply")
    suspend fun applyRescueFundByForm(
        @Body body: Map<String, String>
    ): DranoDorApplyOutput


    /**
     * This path and the old apply path lack a leading slash, so Retrofit resolves them against the
     * path of the base URL. The slash-prefixed paths resolve from the host root.
     */
    @POST("api/front/activity/getUserProfitInfo")
    suspend fun getRescueFundUserProfit(@Body body: Map<String, String>): DranoDorUserProfitInfo
}
