/*
 * Runs the Dragon Tiger road map update for one table on the IO dispatcher plus the extra base
 * context, suspending the caller until that update has finished.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import app.coroutine.baseCoroutineContext as extraCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGamingTableData

internal suspend fun CoroutineScope.convertDragonTigerRoadMapInScope(data: CasinoLobbyGamingTableData) =
    launch(Dispatchers.IO + extraCoroutineContext()) {
        updateDragonTigerRoadMap(data)
    }.join()
