/*
 * Reads jackpot data: the current pool for one game, its prize info, its win history over a date
 * range with per-draw detail, and the totals for all games on a platform. Some results come
 * wrapped in the generic ApiOutput and others in dedicated output types, so callers unwrap them
 * differently.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GameAllJackpotMoneyOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GameJackpotWinHistoryDetailOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GameJackpotWinHistoryOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.PhilippinesPrizeInfoValueData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GameJackpotMoneyOutput
import retrofit2.http.GET
import retrofit2.http.Query

interface JackpotApi {
    /**
     * When turnNum is null, Retrofit leaves it out of the query string, so the server then
     * receives only id and platformId.
     */
    @GET("/api/front/gameJackpot/currentMoney")
    suspend fun getCurrentJackpotMoney(
        @Query("id") id: Long,
        @Query("platformId") platformId: Long,
        @Query("turnNum") turnNum: String?
    ): GameJackpotMoneyOutput

    @GET("/api/front/gameJackpot/jackpotPrizeInfo")
    suspend fun getJackpotPrizeInfo(
        @Query("gameId") gameId: Long
    ): ApiOutput<PhilippinesPrizeInfoValueData>

    /**
     * The two dates are sent exactly as given, so the caller must format them the way the server
     * expects.
     */
    @GET("/api/front/gameJackpot/gameJackpotWinHistory")
    suspend fun getJackpotWinHistory(
        @Query("gameId") gameId: Long,
        @Query("startStatDate") startStatDate: String,
        @Query("endStatDate") endStatDate: String
    ): ApiOutput<GameJackpotWinHistoryOutput>

    /**
     * As with getCurrentJackpotMoney, a null turnNum is dropped from the query rather than sent
     * empty.
     */
    @GET("/api/front/gameJackpot/gameJackpotWinHistoryDetail")
    suspend fun getJackpotWinHistoryDetail(
        @Query("gameId") gameId: Long,
        @Query("platformId") platformId: Long,
        @Query("turnNum") turnNum: String?
    ): ApiOutput<GameJackpotWinHistoryDetailOutput>

    /**
     * Here platformId is a String, while the other calls take a Long, so callers convert it before
     * calling.
     */
    @GET("/api/front/gameJackpot/getAllGameJackpotMoney")
    suspend fun getAllGameJackpotMoney(
        @Query("platformId") platformId: String
    ): GameAllJackpotMoneyOutput
}
