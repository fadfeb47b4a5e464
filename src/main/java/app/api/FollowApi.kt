/*
 * Retrofit suspend endpoints for follow betting: two post JSON bodies and one sends its arguments
 * as query parameters. Each returns the raw Response with a nullable body.
 */
package app.api

import org.sytavik.wbpalmstar.uex11818.base.network.request.follow.BetFollowMoneyRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.follow.BetFollowRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.follow.BetFollowMoneyOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.follow.BetFollowOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.follow.GetFollowPlanProjectMoneyOutput
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface FollowApi {
    @POST("/api/front/bet/followMoney")
    suspend fun followMoney(@Body request: BetFollowMoneyRequest): Response<BetFollowMoneyOutput?>

    /**
     * Retrofit leaves out any query parameter whose value is null, so either id may be missing
     * from the URL.
     */
    @GET("/api/front/bet/getFollowPlanProjectMoney")
    suspend fun getFollowPlanProjectMoney(
        @Query("projectId") projectId: String?,
        @Query("turnNum") turnNum: String?
    ): Response<GetFollowPlanProjectMoneyOutput?>


    @POST("/api/front/bet/follow")
    suspend fun follow(@Body request: BetFollowRequest): Response<BetFollowOutput?>
}
