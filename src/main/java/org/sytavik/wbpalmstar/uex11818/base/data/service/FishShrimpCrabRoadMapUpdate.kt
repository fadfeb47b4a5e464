/*
 * Builds a table's Fish Shrimp Crab road map items from its result list, with 10 and 3 passed to
 * updateRoadMapRowsResults, and stores them in CasinoLobbyService.roadMapResultMap; a null tableNo
 * or resultList returns with the map unchanged.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import kotlinx.coroutines.CoroutineScope
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGamingTableData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoRoadMapItemData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoRoadMapItemType
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.updateRoadMapRowsResults

internal suspend fun CoroutineScope.updateFishShrimpCrabRoadMap(data: CasinoLobbyGamingTableData) {
    CasinoLobbyService.roadMapResultMap[data.tableNo ?: return] = updateRoadMapRowsResults(
        10,
        3,
        data.result?.resultList ?: return
    ) {
        // Each non-blank character of a result becomes its own item, so "1 3" yields items for 1
        // and 3 only.
        it.split("")
            .filter { re ->
                re.isNotBlank()
            }.map { re ->
                CasinoRoadMapItemData(
                    type = CasinoRoadMapItemType.FISH_SHRIMP_CRAB,
                    result = re
                )
            }
    }
}
