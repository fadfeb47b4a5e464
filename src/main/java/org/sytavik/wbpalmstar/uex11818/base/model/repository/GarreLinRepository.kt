/*
 * Builds request maps for the GarreLinApi service. One call lists records with paging and filter
 * options, and the other uses a record for a given game.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.GarreLinApi
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinStatus

class GarreLinRepository(val garreLinService: GarreLinApi) {
    /**
     * With no arguments this sends page 0, pageSize 20, isForPage false and querySpinType 0. Those
     * four keys are always present, and only status is optional.
     */
    suspend fun getGarreLinList(
        isForPage: Boolean = false,
        status: GarreLinStatus? = null,
        page: Int = 0,
        pageSize: Int = 20,
        querySpinType: Int = 0
    ): GarreLinResponseData {
        val queryMap = mutableMapOf<String, Any>(
            "isForPage" to isForPage,
            "page" to page,
            "pageSize" to pageSize,
            "querySpinType" to querySpinType,
        )
        // status is sent as its enum ordinal, so reordering GarreLinStatus changes the number
        // sent. A null status omits the key.
        status?.let {
            queryMap["status"] = it.ordinal
        }
        return garreLinService.getGarreLinList(queryMap)
    }
    
    /**
     * Both ids may be null and go into the map unchanged under recordId and gameId.
     */
    suspend fun useGarreLin(id: String?, gameId: String?): BaseResponseData {
        return garreLinService.useGarreLin(
            mapOf("recordId" to id, "gameId" to gameId)
        )
    }
}
