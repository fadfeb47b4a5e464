package org.sytavik.wbpalmstar.uex11818.base.data.service

import app.coroutine.defaultCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGamingTableData

// CasinoLobbyService's road-map steps, one per kind of game: each builds the table's road map
// from its latest results into CasinoLobbyService.roadMapResultMap (the fish-shrimp-crab one also
// its analysis) and returns once the map is stored. The service calls them inside coroutineScope
// after checking the table has a tableNo.

internal suspend fun CoroutineScope.buildBaccaratRoadMap(data: CasinoLobbyGamingTableData, isSolaire: Boolean) =
    convertBaccaratRoadMap(data, isSolaire)

internal suspend fun CoroutineScope.buildColorDiscRoadMap(data: CasinoLobbyGamingTableData) =
    convertColorDiscRoadMap(data)

internal suspend fun CoroutineScope.buildBigSmallRoadMap(data: CasinoLobbyGamingTableData, service: CasinoLobbyService) =
    convertBigSmallRoadMap(data, service)

internal suspend fun CoroutineScope.buildDiceRoadMap(data: CasinoLobbyGamingTableData, service: CasinoLobbyService) =
    convertDiceRoadMap(service, data)

internal suspend fun CoroutineScope.buildFishShrimpCrabRoadMap(data: CasinoLobbyGamingTableData) {
    convertFishShrimpCrabRoadMapInScope(data)
}

internal suspend fun CoroutineScope.buildDragonTigerRoadMap(data: CasinoLobbyGamingTableData) =
    convertDragonTigerRoadMapInScope(data)

internal suspend fun CoroutineScope.buildRouletteRoadMap(data: CasinoLobbyGamingTableData) {
    launch(Dispatchers.Default + defaultCoroutineContext()) {
        CasinoLobbyService.convertRouletteRoadMapLoad(data)
    }.join()
}
