/*
 * Declares the Retrofit endpoints for placing, cancelling and chasing bets and for reading bet
 * lists and reports by date, by week and by settle state. The methods return results in two
 * styles. Those returning a bare output type throw on a non-2xx status. Those wrapped in Response
 * hand back the status and error body, so the caller must check isSuccessful before reading body,
 * which can be null. Both styles still throw on a network failure.
 */
package api

import org.json.JSONObject
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam.ChaseBetAddInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BetDailyReportOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OtherTaldaTorSecondOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UnsettleSummaryOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.BetWeekReportData
import org.sytavik.wbpalmstar.uex11818.base.network.request.BetListRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet.BetAddRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record.TaldaTorRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record.TaldaTorSettleRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record.TaldaTorThirdOrderRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record.TaldaTorUnsettleRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.settle.BetCancelRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.settle.BetSettleRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.BetAddOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.bet_record.TaldaTorOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetCancelOrderOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetSettledOutput
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface BetApi {

    @POST("/api/front/bet/unsettlelist")
    suspend fun fetchUnsettledBets(@Body request: BetSettleRequest): BetSettledOutput

    @POST("/api/front/bet/betlist/game/date")
    suspend fun fetchBetListByDate(@Body request: BetListRequest): BetSettledOutput

    /**
     * placeBet and placeInstantBet both send the same BetAddRequest and both use Response, so an
     * error status arrives as a non-successful Response rather than as an exception.
     */
    @POST("/api/front/bet/add")
    suspend fun placeBet(@Body request: BetAddRequest): Response<BetAddOutput>

    @POST("/api/front/bet/cancelorder")
    suspend fun cancelBet(@Body request: BetCancelRequest): BetCancelOrderOutput

    @POST("/api/front/bet/add/instant")
    suspend fun placeInstantBet(@Body request: BetAddRequest): Response<BetAddOutput>

    @POST("/api/front/bet/unsettlelist/game/date")
    suspend fun fetchUnsettledBetsByDate(@Body request: TaldaTorUnsettleRequest): Response<BetSettledOutput>

    @POST("/api/front/chase/add")
    suspend fun addChaseBet(@Body request: ChaseBetAddInput): Response<BaseResponseData>

    /**
     * turnDate goes into the query string as given; Retrofit URL-encodes it but applies no date
     * format, so the format is entirely the caller's choice.
     */
    @GET("/api/front/bet/dailyreport/date")
    suspend fun fetchDailyReport(@Query("turnDate") turnDate: String): Response<BetDailyReportOutput>

    /**
     * The body is an org.json JSONObject, so how it is written depends on the converter Retrofit
     * was built with, not on this interface.
     */
    @POST("/api/front/bet/todaysettledlist")
    suspend fun fetchTodaySettledBets(@Body body: JSONObject): BetSettledOutput

    @POST("/api/front/bet/official/list")
    suspend fun fetchOfficialBetRecords(@Body request: TaldaTorRequest): Response<TaldaTorOutput>

    /**
     * This method returns an ApiOutput wrapper instead of Response, so an HTTP error status
     * throws, as it does for the bare-typed methods.
     */
    @POST("/api/front/thirdapi/queryThirdOrder")
    suspend fun queryThirdPartyOrder(
        @Body request: TaldaTorThirdOrderRequest
    ): ApiOutput<OtherTaldaTorSecondOutput>

    @GET("/api/front/bet/weekreport")
    suspend fun fetchWeekReport(): Response<BetWeekReportData>

    @POST("/api/front/bet/settlelist/game/date")
    suspend fun fetchSettledBetsByDate(@Body request: TaldaTorSettleRequest): Response<BetSettledOutput>

    @GET("/api/front/bet/unsettlesummary")
    suspend fun fetchUnsettleSummary(): UnsettleSummaryOutput
}
