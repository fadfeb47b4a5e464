package org.sytavik.wbpalmstar.uex11818.base.data.service

import app.coroutine.CoroutineContexts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGamingTableData

import vl.a1_2

/**
 * The join makes the caller suspend until this table's road map has been stored.
 */
internal suspend fun CoroutineScope.convertColorDiscRoadMap(data: CasinoLobbyGamingTableData) {
    launch(a1_2.a().plus(CoroutineContexts.additionalContext())) {
        updateColorDiscRoadMap(
            data = data,
        )
    }.join()
}
