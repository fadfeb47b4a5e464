/*
 * Declares Retrofit suspend endpoints for listing, placing and cancelling bets. Each returns the
 * raw Response, so callers check the HTTP status themselves. The nullable body type lets a missing
 * payload arrive as null. Paths start with a slash, so Retrofit resolves them against the base
 * URL's host rather than any path the base URL carries.
 */
package app.api

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.BetUnsettleUserListData
import org.sytavik.wbpalmstar.uex11818.base.network.request.BetListRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet.BetAddRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.settle.BetCancelRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.settle.BetSettleRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.BetAddOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetCancelOrderOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetSettledOutput
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface BetApi {
    /**
     * This is the only endpoint here that sends its input as a query parameter instead of a JSON
     * body.
     */
    @GET("/api/front/bet/gameUnsettlelist/game")
    suspend fun fetchGameUnsettledList(@Query("gameId") gameId: String): Response<BetUnsettleUserListData?>

    @POST("/api/front/bet/unsettlelist")
    suspend fun fetchUnsettledList(@Body request: BetSettleRequest): Response<BetSettledOutput?>

    @POST("/api/front/bet/todaysettledlist")
    suspend fun fetchTodaySettledList(@Body request: BetSettleRequest): Response<BetSettledOutput?>

    @POST("/api/front/bet/betlist/game/date")
    suspend fun fetchBetListByDate(@Body request: BetListRequest): Response<BetSettledOutput?>

    /**
     * addBet and addBetInstant take the same BetAddRequest and differ only in the endpoint path.
     */
    @POST("/api/front/bet/add")
    suspend fun addBet(@Body request: BetAddRequest): Response<BetAddOutput?>

    @POST("/api/front/bet/add/instant")
    suspend fun addBetInstant(@Body request: BetAddRequest): Response<BetAddOutput?>

    @POST("/api/front/bet/cancelorder")
    suspend fun cancelBet(@Body request: BetCancelRequest): Response<BetCancelOrderOutput?>
}
