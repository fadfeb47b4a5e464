/*
 * Declares Retrofit suspend calls for reward logs, transaction types and user bills. Each POST
 * sends a loose key/value map as the request body, and each call returns the parsed body directly,
 * so a non-2xx status throws from the call.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.FundingOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserBillOutput
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The Map<String, Any?> bodies need this because Kotlin would otherwise emit a Java wildcard for
 * Any?, and Retrofit rejects wildcard parameter types.
 */
@JvmSuppressWildcards
interface ActivityBillApi {

    @POST("/api/front/activity/queryrewardlog")
    suspend fun queryRewardLog(@Body params: Map<String, Any?>): FundingOutput

    @GET("/api/front/userBill/querytrantypes")
    suspend fun queryTranTypes(): UserBillOutput

    @POST("/api/front/userBill/queryuserbill")
    suspend fun queryUserBill(@Body params: Map<String, Any?>): FundingOutput
}
