/*
 * Runs updateDiceRoadMap on the given service on the Default dispatcher combined with
 * CoroutineContexts.additionalContext(), and joins the job so convertDiceRoadMap suspends until
 * the update finishes.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import app.coroutine.CoroutineContexts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGamingTableData

import kotlinx.coroutines.Dispatchers

internal suspend fun CoroutineScope.convertDiceRoadMap(service: CasinoLobbyService, data: CasinoLobbyGamingTableData) {
    launch(Dispatchers.Default.plus(CoroutineContexts.additionalContext())) {
        service.updateDiceRoadMap(
            data = data,
        )
    }.join()
}
