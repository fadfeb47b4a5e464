/*
 * Rebuilds a table's Fish Shrimp Crab road map on IO and waits for it, then starts the analysis
 * update on IO without waiting; the expression returns that second Job.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import app.coroutine.baseCoroutineContext as extraCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGamingTableData

internal suspend fun CoroutineScope.convertFishShrimpCrabRoadMapInScope(data: CasinoLobbyGamingTableData) =
    launch(Dispatchers.IO + extraCoroutineContext()) {
        updateFishShrimpCrabRoadMap(data)
    }.join().let {
        launch(Dispatchers.IO + extraCoroutineContext()) {
            updateFishShrimpCrabAnalysis(data)
        }
    }
