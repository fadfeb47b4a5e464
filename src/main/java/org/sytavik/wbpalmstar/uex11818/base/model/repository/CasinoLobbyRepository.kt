/*
 * Fetches the live gaming tables from the casino lobby service; unlike the other repositories, its
 * service is a public property that callers can reach directly.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.CasinoLobbyApi
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGameTablesResponse

class CasinoLobbyRepository(val casinoLobbyService: CasinoLobbyApi) {

    suspend fun getGameTables(): CasinoLobbyGameTablesResponse {
        return casinoLobbyService.fetchLiveGamingTables()
    }
}
