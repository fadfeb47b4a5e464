/*
 * Builds one table's baccarat road map off the main thread and stores it in
 * CasinoLobbyService.roadMapResultMap under the table number. The result list goes to
 * updateRoadMapItemResults with a callback that turns each result string into an item or null. The
 * callback shares the `previous` variable, so ties fold into the last item. Because the job is
 * joined inside coroutineScope, callers resume only after the map is updated or the job exits
 * early.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import android.graphics.Color

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGamingTableData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoRoadMapItemData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoRoadMapItemType
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GoodRoadCounter
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.updateRoadMapItemResults

import app.coroutine.CoroutineContexts

internal suspend fun convertBaccaratRoadMap(
    data: CasinoLobbyGamingTableData,
    isSolaire: Boolean,
) {
    coroutineScope {
        // Runs on Dispatchers.Default with the shared error handler, and the trailing join makes
        // this suspend call wait for the job.
        launch(Dispatchers.Default.plus(CoroutineContexts.errorHandler())) {
            var previous: CasinoRoadMapItemData? = null
            // The counter is reset before the null checks, so it is cleared even when the table
            // number or result list is missing and nothing is stored.
            data.goodRoadCounter = GoodRoadCounter()
            val roadMapResultMap = CasinoLobbyService.roadMapResultMap
            val tableNo = data.tableNo ?: return@launch

            // 对应桌号路单
            val result = updateRoadMapItemResults(
                tableNo,
                if (isSolaire) 30 else 10,
                6,
                data.result?.resultList ?: return@launch,
                data.goodRoadCounter,
            ) { result ->
                // 简单计算和数
                fun updateRoadMapItem(result: String?): CasinoRoadMapItemData? {
                    // Only the first character matters, without regard to case, so "b…" maps to B,
                    // and null or empty strings yield no item.
                    return when (result?.getOrNull(0)?.uppercaseChar()?.toString()) {
                        "P" -> {
                            previous = CasinoRoadMapItemData(CasinoRoadMapItemType.BACCARAT, "P").also {
                                it.color = Color.parseColor("#0078FF")
                                it.tieCount = 0
                            }

                            previous
                        }

                        "B" -> {
                            previous = CasinoRoadMapItemData(CasinoRoadMapItemType.BACCARAT, "B").also {
                                it.color = Color.parseColor("#FF3C3C")
                                it.tieCount = 0
                            }

                            previous
                        }

                        "T" -> {
                            // A tie before any P or B becomes its own uncoloured T item with
                            // tieCount 1, and later ties add to it.
                            if (previous == null) {
                                previous = CasinoRoadMapItemData(CasinoRoadMapItemType.BACCARAT, "T").also {
                                    it.color = null
                                    it.tieCount = 1
                                }
                                previous
                            } else {
                                // Later ties add to the last item and produce no new one, so B, T,
                                // T gives a single B item with tieCount 2.
                                previous?.also {
                                    it.tieCount = previous?.tieCount?.let { it + 1 }
                                }
                                null
                            }
                        }

                        else -> null
                    }
                }

                updateRoadMapItem(result)
            }
            // 更新路单
            roadMapResultMap[tableNo] = result
        }.join()
    }
}
