/*
 * Fetches the live gaming table list with one GET and returns the parsed body.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.LiveGamingTableSourceData
import retrofit2.http.GET

interface LiveTableApi {
    @GET("/api/front/index/liveTable")
    suspend fun getLiveTable(): LiveGamingTableSourceData
}
