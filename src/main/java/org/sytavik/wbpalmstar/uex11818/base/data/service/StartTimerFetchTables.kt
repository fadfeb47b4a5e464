/*
 * Fetches the current game tables through the newsRepository of AppViewModelFactory.getInstance(),
 * suspending until the response is returned.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import app.viewmodel.AppViewModelFactory

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGameTablesResponse

private suspend fun CasinoLobbyService.Companion.startTimerFetchTables(): CasinoLobbyGameTablesResponse {
    return AppViewModelFactory.getInstance().newsRepository.getGameTables()
}
