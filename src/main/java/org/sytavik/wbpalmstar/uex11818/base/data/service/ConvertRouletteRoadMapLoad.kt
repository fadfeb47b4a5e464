/*
 * Rebuilds the road map for one roulette table from its result list and stores it in the shared
 * roadMapResultMap under the table number. Each numeric result becomes a ROULETTE item labelled
 * with that number and coloured by it.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import android.graphics.Color

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGamingTableData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoRoadMapItemData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoRoadMapItemType
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.updateRoadMapResultsByGroup

internal suspend fun CasinoLobbyService.Companion.convertRouletteRoadMapLoad(table: CasinoLobbyGamingTableData) {
    val roadMap = CasinoLobbyService.roadMapResultMap
    // A table with no number or no result list returns early and leaves the map unchanged.
    val tableNo = table.tableNo ?: return
    val resultList = table.result?.resultList ?: return
    // Any existing entry for the same table is replaced; 10, 6 and 6 are passed through to the
    // grouping as given.
    roadMap[tableNo] =
        updateRoadMapResultsByGroup(10, 6, 6, resultList) {
            // Entries that are not numbers produce no road map item
            it.toIntOrNull()?.let { number ->
                CasinoRoadMapItemData(CasinoRoadMapItemType.ROULETTE, number.toString()).apply {
                    when (number) {
                        0 -> Color.parseColor("#10C46D")
                        // 0 has its own colour, and each of 1 to 36 takes one of two colours by
                        // the sets listed: 19 takes this set's colour, 10 the next set's.
                        1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32, 34, 36 -> Color.parseColor(
                            "#F15B53"
                        )

                        2, 4, 6, 8, 10, 11, 13, 15, 17, 20, 22, 24, 26, 28, 29, 31, 33, 35 -> Color.parseColor(
                            "#707478"
                        )

                        else -> null
                    }.let {
                        // Numbers outside 0 to 36, such as 37 or -1, set color to null.
                        color = it
                    }
                }
            }
        }
}
