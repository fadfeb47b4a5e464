/*
 * Retrofit endpoint that fetches the last lottery result for one gameId, passed as a query
 * parameter.
 */
package app.api

import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutput
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface LastLotteryApi {
    @GET("/api/front/lottery/lastlottery")
    suspend fun getLastLottery(@Query("gameId") gameId: String): Response<LastLotteryOutput?>

}
