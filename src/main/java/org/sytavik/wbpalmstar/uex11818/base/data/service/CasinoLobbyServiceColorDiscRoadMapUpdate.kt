/*
 * Builds the color disc road map for one table and stores it in
 * CasinoLobbyService.roadMapResultMap under the table number. updateColorDiscRoadMap hands the
 * table's result list to updateRoadMapItemResults together with the table number, 10 and 6, and
 * passes convertColorDiscRoadMapRow as the converter that turns one result entry into a colored
 * circle cell or null.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import android.graphics.Color



import kotlinx.coroutines.CoroutineScope

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGamingTableData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoRoadMapItemData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoRoadMapItemType
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.updateRoadMapItemResults

/**
 * Ignores the first character and reads the rest as an integer, so "X3" gives 3 and becomes an "O"
 * circle titled "3"; 0 and 4 give "E", 1 and 3 give "O", 2 gives "T", and anything else, including
 * a non-numeric or one-character string, gives null.
 */
private fun convertColorDiscRoadMapRow(item: String) = item.drop(1)
    .toIntOrNull().let { result ->
        when(result) {
            0,4 -> CasinoRoadMapItemData(CasinoRoadMapItemType.SOLID_CIRCLE, "E").apply {
                title = result.toString()
                color = Color.parseColor("#0078FF")
            }
            1,3 -> CasinoRoadMapItemData(CasinoRoadMapItemType.SOLID_CIRCLE, "O").apply {
                title = result.toString()
                color = Color.parseColor("#FF3C3C")
            }
            2 -> CasinoRoadMapItemData(CasinoRoadMapItemType.SOLID_CIRCLE, "T").apply {
                title = result.toString()
                color = Color.parseColor("#10C46D")
            }
            else -> null
        }
    }

/**
 * The returns inside the arguments exit before put runs, so the map is left unchanged when tableNo
 * or the result list is null.
 */
internal suspend fun CoroutineScope.updateColorDiscRoadMap(data: CasinoLobbyGamingTableData) {
    CasinoLobbyService.roadMapResultMap.put(
        key = data.tableNo ?: return,
        value = (data.result?.resultList ?: return).let { resultList ->
            updateRoadMapItemResults(
                data.tableNo,
                10,
                6,
                resultList
            ) { convertColorDiscRoadMapRow(it) }
        }
    )
}
