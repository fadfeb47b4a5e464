/*
 * Fetches the live gaming table source with one LiveTableApi call and returns the result
 * unchanged.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.LiveTableApi
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.LiveGamingTableSourceData

class LiveGamingTableRepository(
    private val liveGamingTableService: LiveTableApi
) {
    suspend fun updateLiveGamingTableSource(): LiveGamingTableSourceData
    = liveGamingTableService.getLiveTable()
}
