package api

import org.sytavik.wbpalmstar.uex11818.base.network.request.GetLotteryResultByPageRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.PageFormatRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryByPageOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotterysOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.lottery_result_by_page.GetLotteryResultByPageOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.open_game.OpenGameListOutput
import s00.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * All calls return Response, so HTTP errors come back as values. Check isSuccessful before reading
 * the body, which may be null.
 */
interface LotteryApi {

    @GET("/api/front/lottery/lastlottery")
    suspend fun getLastLottery(@Query("gameId") gameId: String): Response<LastLotteryOutput>

    /**
     * last10lottery shares its output type with the paged result queries.
     */
    @GET("/api/front/lottery/last10lottery")
    suspend fun getLast10Lottery(@Query("gameId") gameId: String): Response<GetLotteryResultByPageOutput>

    @POST("/api/front/lottery/lastLotteries/paged")
    suspend fun getLastLotteriesPaged(
        @Body request: PageFormatRequest
    ): Response<LastLotteryByPageOutput>

    /**
     * The path is sent literally, so editing its spelling changes the endpoint called.
     */
    @GET("/api/front/index/game/offical/open-game-list")
    suspend fun getOpenGameList(): Response<OpenGameListOutput>

    @POST("/api/front/lottery/getLotteryResultByPage")
    suspend fun getLotteryResultByPage(
        @Body request: GetLotteryResultByPageRequest
    ): Response<GetLotteryResultByPageOutput>

    @GET("/api/front/index/game/offical/today-open-game-list")
    suspend fun getTodayOpenGameList(): Response<LastLotterysOutput>

    /**
     * The guest variant takes the same request and output types as getLotteryResultByPage; only
     * the path differs.
     */
    @POST("/api/front/lottery/guest/getLotteryResultByPage")
    suspend fun getGuestLotteryResultByPage(
        @Body request: GetLotteryResultByPageRequest
    ): Response<GetLotteryResultByPageOutput>

}
