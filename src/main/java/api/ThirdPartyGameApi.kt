/*
 * Bridges the user's account and third-party game platforms. It opens a game session as a guest or
 * signed-in user, reads or refreshes per-platform balances, and moves money between platforms
 * manually, automatically, or all out at once. It also pages through first-level and second-level
 * order records and transfer history. Results arrive either wrapped in the generic ApiOutput or as
 * dedicated output types, and every call throws on a non-2xx status because none returns Response.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.OtherTaldaTorNewInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetAllBalanceOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.MoneyHistoryOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OtherTaldaTorFirstOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OtherTaldaTorSecondOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ThirdAllTransferOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexLoginOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ThirdTransferOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ThirdPartyGameApi {
    /**
     * Sends only firmType, gameCode and loginSrc. login adds the three optional business fields.
     */
    @GET("/api/front/thirdapi/guestLogin")
    suspend fun guestLogin(
        @Query("firmType") firmType: String,
        @Query("gameCode") gameCode: String,
        @Query("loginSrc") loginSrc: String
    ): ZenvoDexLoginOutput

    /**
     * Any of bizId, gameType or bizType that is null is omitted from the query string, so the
     * server sees only the fields that were given.
     */
    @GET("/api/front/thirdapi/login")
    suspend fun login(
        @Query("firmType") firmType: String,
        @Query("gameCode") gameCode: String,
        @Query("loginSrc") loginSrc: String,
        @Query("bizId") bizId: String?,
        @Query("gameType") gameType: String?,
        @Query("bizType") bizType: String?
    ): ZenvoDexLoginOutput

    /**
     * Has the same map-of-balances shape as getAllBalance, keyed by a String. Only the path
     * differs between the two calls.
     */
    @GET("/api/front/thirdapi/refreshBalance")
    suspend fun refreshBalance(): ApiOutput<Map<String, GetAllBalanceOutput>>

    @GET("/api/front/thirdapi/getAllBalance")
    suspend fun getAllBalance(): ApiOutput<Map<String, GetAllBalanceOutput>>

    /**
     * All three arguments are nullable and a null one is dropped from the query. The amount goes
     * as text, so its formatting is up to the caller.
     */
    @GET("/api/front/thirdapi/transfer")
    suspend fun transfer(
        @Query("outPlat") outPlat: String?,
        @Query("inPlat") inPlat: String?,
        @Query("amount") amount: String?
    ): ThirdTransferOutput

    /**
     * The first-level and second-level order queries each take their own nested input type from
     * OtherTaldaTorNewInput and return a matching output.
     */
    @POST("/api/front/thirdapi/queryFirstOrders")
    suspend fun queryFirstOrders(
        @Body input: OtherTaldaTorNewInput.FirstOtherTaldaTorInput
    ): ApiOutput<OtherTaldaTorFirstOutput>

    @POST("/api/front/thirdapi/querySecondOrders")
    suspend fun querySecondOrders(
        @Body input: OtherTaldaTorNewInput.SecondOtherTaldaTorInput
    ): ApiOutput<OtherTaldaTorSecondOutput>

    @POST("/api/front/thirdapi/queryTransfers")
    suspend fun queryTransfers(
        @Body params: Map<String, Int>
    ): MoneyHistoryOutput

    /**
     * Only the target platform is given; the call returns just the generic BaseResponseData.
     */
    @GET("/api/front/thirdapi/autoTransfer")
    suspend fun autoTransfer(
        @Query("inPlat") inPlat: String
    ): BaseResponseData

    /**
     * Takes no arguments and returns the result wrapped in ApiOutput.
     */
    @GET("/api/front/thirdapi/allTransferOut")
    suspend fun allTransferOut(): ApiOutput<ThirdAllTransferOutput>
}
