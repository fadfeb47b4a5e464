/*
 * Reads the Yuebao balance and deposit info, moves money in and out, claims, and pages deposit
 * history. Every call returns its parsed body, so an HTTP error status is thrown from the suspend
 * call.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoDepositHistoryOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoDepositInfoData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoMoneyData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Only getYuebaoDepositHistory needs this, because of its Any? values; the String maps carry no
 * wildcard since String is final.
 */
@JvmSuppressWildcards
interface YuebaoApi {
    @GET("/api/front/yeb/money")
    suspend fun getYuebaoMoney(): YuebaoMoneyData

    /**
     * The transfer-in and transfer-out calls both take a non-null String map, so amounts are sent
     * as text.
     */
    @POST("/api/front/yeb/transferOut")
    suspend fun transferOutYuebao(@Body params: Map<String, String>): BaseResponseData

    @POST("/api/front/yeb/transferIn")
    suspend fun transferInYuebao(@Body params: Map<String, String>): BaseResponseData

    @GET("/api/front/yeb/getDepositInfo")
    suspend fun getYuebaoDepositInfo(): YuebaoDepositInfoData

    @POST("/api/front/yeb/claimed")
    suspend fun claimYuebao(@Body params: Map<String, String>): BaseResponseData

    /**
     * Values are typed Any?, so nulls and mixed types reach the converter unchanged.
     */
    @POST("/api/front/yeb/getDepositHistory")
    suspend fun getYuebaoDepositHistory(@Body params: Map<String, Any?>): YuebaoDepositHistoryOutput
}
