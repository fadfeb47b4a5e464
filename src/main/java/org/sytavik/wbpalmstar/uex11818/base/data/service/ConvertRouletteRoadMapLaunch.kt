/*
 * Runs the roulette road map conversion for one table as a child of the given scope, on the
 * Default dispatcher combined with the app's coroutine context. The join makes the caller suspend
 * until the map entry has been written.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import app.coroutine.CoroutineContextProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGamingTableData

import kotlinx.coroutines.Dispatchers

private suspend fun CasinoLobbyService.Companion.convertRouletteRoadMapLaunch(
    scope: CoroutineScope,
    table: CasinoLobbyGamingTableData
) {
    scope.launch(Dispatchers.Default + CoroutineContextProvider.context()) {
        convertRouletteRoadMapLoad(table)
    }.join()
}
