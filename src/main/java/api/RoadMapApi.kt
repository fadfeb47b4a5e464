/*
 * Reads road-map data for one game id through a GET query, and an HTTP error throws.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RoadMapOutput
import retrofit2.http.GET
import retrofit2.http.Query

interface RoadMapApi {
    @GET("/api/front/roadMap/game")
    suspend fun getRoadMap(
        @Query("gameId") gameId: String
    ): RoadMapOutput
}
