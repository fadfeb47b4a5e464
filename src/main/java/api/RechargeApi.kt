/*
 * Declares the Retrofit endpoints for recharges. They cover the recharge configuration and
 * activities, standard and crypto recharges, on-chain activities and wallet addresses. They also
 * cover recharge totals and history, feedback image upload, and removing pixel orders. Most calls
 * return their parsed body and throw on an HTTP error. uploadFeedbackImage returns a Response
 * instead, so its caller must check the status itself.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.FeedbackUploadImageOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.HistoryResultOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.MoneyHistoryOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OnChainRechActAndOrderListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OnChainRechActAndOrderListV2Output
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RechargeAddOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.Get88PayLobbyOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.OnChainWalletAddressOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeListV2Output
import org.sytavik.wbpalmstar.uex11818.base.fastrecharge.EasyPayOutput
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Several bodies here are Map<String, Any?>, and without this annotation Kotlin emits a wildcard
 * type that Retrofit refuses as a parameter type.
 */
@JvmSuppressWildcards
interface RechargeApi {

    /**
     * orderNo goes in the query string even though this is a POST, and the Any? result gives the
     * caller nothing typed to read.
     */
    @POST("/api/front/userrech/remove/pixel")
    suspend fun removePixelOrder(@Query("orderNo") orderNo: String): Any?

    @GET("/api/front/activity/v2/getRechargeActivity")
    suspend fun fetchRechargeActivity(): RechargeListV2Output

    /**
     * Paths without a leading slash, like this one, resolve against the base URL's path, while
     * slash-prefixed paths resolve from the host root.
     */
    @GET("api/front/activity/v2/recharge/on-chain/getActivity")
    suspend fun fetchOnChainActivity(): OnChainRechActAndOrderListV2Output

    @POST("/api/front/userrech/add")
    suspend fun addRecharge(@Body body: Map<String, Any?>): RechargeAddOutput

    /**
     * The session token is sent as an x-session-token header on this request only, in the same way
     * as fetchEasyPayConfig.
     */
    @GET("/api/front/userrech/88pay/lobby")
    suspend fun fetch88PayLobby(@Header("x-session-token") sessionToken: String): Get88PayLobbyOutput

    @POST("api/front/activity/v2/recharge/on-chain/apply")
    suspend fun applyOnChainActivity(@Body body: Map<String, Any?>): BaseOutput

    @GET("/api/front/rechcfg/map")
    suspend fun fetchRechargeConfig(): RechargeConfigOutput

    @GET("/api/front/rechcfg/easypay")
    suspend fun fetchEasyPayConfig(@Header("x-session-token") sessionToken: String): EasyPayOutput

    @POST("/api/front/userrech/total")
    suspend fun fetchRechargeTotal(@Body body: Map<String, Int>): HistoryResultOutput

    @POST("api/front/onchain/recharge-activity/apply")
    suspend fun applyOnChainRechargeActivity(@Body body: Map<String, Any?>): BaseOutput

    @POST("/api/front/chat/checkBetAndRecharge")
    suspend fun checkChatBetAndRecharge(): Any?

    @POST("/api/front/userrech/saveCrypto")
    suspend fun saveCryptoRecharge(@Body body: Map<String, Any?>): RechargeAddOutput

    @POST("/api/front/userrech/uploadFeedbackImage")
    suspend fun uploadFeedbackImage(@Body body: Map<String, Any?>): Response<FeedbackUploadImageOutput>

    @GET("api/front/onchain/recharge-activity/list/orderActivity")
    suspend fun fetchOnChainOrderActivities(): OnChainRechActAndOrderListOutput

    @POST("/api/front/userrech/remove/firstPixel")
    suspend fun removeFirstPixelOrder(@Query("orderNo") orderNo: String): Any?

    @POST("/api/front/userrech/list")
    suspend fun fetchRechargeHistory(@Body body: Map<String, Int>): MoneyHistoryOutput

    /**
     * chain and token are both required non-null strings and go into the query string of the POST.
     */
    @POST("/api/front/rechcfg/on-chain/walletAddress")
    suspend fun fetchOnChainWalletAddress(
        @Query("chain") chain: String,
        @Query("token") token: String,
    ): OnChainWalletAddressOutput
}
