/*
 * Declares suspend Retrofit calls for following a bet, for reporting the amount followed, and for
 * reading the follow amount set for a project and turn. Each call returns Response, so a non-2xx
 * reply comes back as a value instead of throwing.
 */
package api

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

/**
 * 跟单, 小跟单
 */
interface BetFollowApi {

    /**
     * Callers must check isSuccessful before using body(), because body() can be null on an error
     * reply.
     */
    @POST("/api/front/bet/follow")
    suspend fun follow(@Body req: BetFollowRequest): Response<BetFollowOutput>

    /**
     * 小跟单回传后台字段接口，记录钱跟的金额
     */
    @POST("/api/front/bet/followMoney")
    suspend fun followMoney(@Body req: BetFollowMoneyRequest): Response<BetFollowMoneyOutput>

    /**
     * 查询新的小跟单设置的跟单金额
     */
    @GET("/api/front/bet/getFollowPlanProjectMoney")
    suspend fun getFollowPlanProjectMoney(
        @Query("projectId") projectId: String?,
        @Query("turnNum") turnNum: String?
    ): Response<GetFollowPlanProjectMoneyOutput>

}
