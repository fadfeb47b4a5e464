/*
 * Turns a table's Dragon Tiger result list into road map items and stores them in
 * CasinoLobbyService.roadMapResultMap under the table number. updateRoadMapItemResults gets the
 * table number, 10, 6, the list and a lambda that maps one result string to an item or null. The
 * lambda keeps lastItem between calls so that a tie can be added to the item before it.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import android.graphics.Color
import kotlinx.coroutines.CoroutineScope
import java.util.Locale
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGamingTableData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoRoadMapItemData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoRoadMapItemType
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.updateRoadMapItemResults

internal suspend fun CoroutineScope.updateDragonTigerRoadMap(data: CasinoLobbyGamingTableData) {
    var lastItem: CasinoRoadMapItemData? = null
    // If tableNo or resultList is null, the function returns before the assignment, so any earlier
    // entry for the table stays in place.
    CasinoLobbyService.roadMapResultMap[data.tableNo ?: return] = updateRoadMapItemResults(
        data.tableNo,
        10,
        6,
        data.result?.resultList ?: return
    ) {
        // Only the first character counts, upper-cased with Locale.ROOT, so "d" and "Dx" both
        // become D; an empty string yields null, as does any letter other than D, T or H.
        it.firstOrNull()?.toString()?.uppercase(Locale.ROOT)?.let { re ->
            when (re) {
                "D" -> {
                    CasinoRoadMapItemData(
                        type = CasinoRoadMapItemType.BACCARAT,
                        result = re
                    ).apply {
                        color = Color.parseColor("#FF3C3C")
                        tieCount = 0
                        lastItem = this
                    }
                }

                "T" -> {
                    CasinoRoadMapItemData(
                        type = CasinoRoadMapItemType.BACCARAT,
                        result = re
                    ).apply {
                        color = Color.parseColor("#0078FF")
                        tieCount = 0
                        lastItem = this
                    }
                }

                // A tie is counted on the last item; a new item is only made when there is none yet
                "H" -> {
                    lastItem.let { item ->
                        if (item == null) {
                            CasinoRoadMapItemData(
                                type = CasinoRoadMapItemType.BACCARAT,
                                result = re
                            ).apply {
                                color = null
                                tieCount = 1
                                lastItem = this
                            }
                        } else {
                            // tieCount?.plus(1) would leave a null count null, but items built
                            // here start at 0 or 1; for example D, H, H gives one D item with
                            // tieCount 2 and null for both ties.
                            item.apply { tieCount = tieCount?.plus(1) }
                            null
                        }
                    }
                }

                else -> null
            }
        }
    }
}
