/*
 * Declares one Retrofit GET that fetches the live gaming tables for the casino lobby.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGameTablesResponse
import retrofit2.http.GET

interface CasinoLobbyApi {

    @GET("/api/front/index/live/gaming/tables")
    suspend fun fetchLiveGamingTables(): CasinoLobbyGameTablesResponse
}
