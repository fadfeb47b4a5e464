/*
 * Declares Retrofit suspend endpoints for activity and promotion data: listing activities and
 * their images, marking items read, and claiming awards or collecting bonuses. Every method
 * returns the converted body directly, so an HTTP error status or an I/O failure surfaces as a
 * thrown exception.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.CollectPageInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BonusCollectOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionV2Output
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ActivityApi {

    @POST("/api/front/rewardlog/applyAward")
    suspend fun applyReward(@Body body: Map<String, String?>): BaseResponseData

    /**
     * With no leading slash, Retrofit resolves this path against the base URL's path, while
     * slash-prefixed paths resolve from the host root.
     */
    @GET("api/front/activity/listinfo")
    suspend fun fetchActivityList(): PromotionOutput

    /**
     * Retrofit drops a query parameter whose value is null, so a null activityId sends this POST
     * with no activityId at all; the same holds for the other read markers below.
     */
    @POST("/api/front/activity/v2/readActivity")
    suspend fun markActivityRead(@Query("activityId") activityId: Long?): BaseResponseData

    @POST("/api/front/user/generalActivityRead")
    suspend fun markGeneralActivityRead(@Query("imageManageId") imageManageId: Long?): BaseResponseData

    @POST("/api/front/activity/v2/applyAward")
    suspend fun applyActivityAward(@Body body: Map<String, String?>): BaseResponseData

    @GET("api/front/activity/listimage")
    suspend fun fetchActivityImages(@Query("mode") mode: String): PromotionOutput

    @POST("api/front/rewardlog/bonusCollect")
    suspend fun collectBonus(@Body input: CollectPageInput): BonusCollectOutput

    @GET("/api/front/activity/v2/activityList")
    suspend fun fetchActivityListV2(@Query("loginSrc") loginSrc: Int): PromotionV2Output

    @POST("api/front/rewardlog/bonusCollect/redirectEvent")
    suspend fun redirectBonusCollect(): BonusCollectOutput

    @POST("/api/front/user/activityRead")
    suspend fun markUserActivityRead(@Query("activityId") activityId: Long?): BaseResponseData
}
