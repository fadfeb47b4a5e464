package org.sytavik.wbpalmstar.uex11818.base.data.repository

import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGameTablesData

/**
 * The live-casino lobby's tables, for CasinoLobbyService's polling.
 */
object CasinoLobbyRepository {

    /**
     * The lobby's tables and their live results, through the shared lobby repository. A request
     * that fails, or an answer without table data, throws, so the caller's error path runs and
     * the lobby keeps what it shows.
     */
    suspend fun getCasinoLobbyGameTables(): CasinoLobbyGameTablesData =
        AppViewModelFactory.getInstance().newsRepository.getGameTables().t
            ?: throw IllegalStateException("no lobby tables in the answer")
}
