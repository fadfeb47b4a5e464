/*
 * Queries draw timing for one game by gameId, for its next 60 draws, and for all games at once.
 * Each call returns retrofit2.Response, so a non-2xx status comes back as a value for the caller
 * to check instead of as an HttpException. The body may then be null.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseNumberOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeAllOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeOutput
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface GameTimeApi {
    @GET("/api/front/gametime/game")
    suspend fun getGameTime(@Query("gameId") gameId: String): Response<GameTimeOutput>

    @GET("/api/front/gametime/next60/game")
    suspend fun getNext60GameTime(@Query("gameId") gameId: String): Response<ChaseNumberOutput>

    @GET("/api/front/index/gametime/all")
    suspend fun getAllGameTimes(): Response<GameTimeAllOutput>
}
