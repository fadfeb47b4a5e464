/*
 * Builds one table's big/small road map off the main thread and stores it in
 * CasinoLobbyService.roadMapResultMap under the table number. updateRoadMapRowsResults receives
 * the result list and a callback that turns each result string into a row: one summary item,
 * titled from the service's i18n strings, followed by three point items. The job is joined inside
 * coroutineScope, so the caller resumes only once it ends.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import android.graphics.Color

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGamingTableData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoRoadMapItemData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoRoadMapItemType
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.updateRoadMapRowsResults

import app.coroutine.CoroutineContexts

import app.constants.StringRes

internal suspend fun convertBigSmallRoadMap(
    data: CasinoLobbyGamingTableData,
    service: CasinoLobbyService
) {
    coroutineScope {
        launch(Dispatchers.Default.plus(CoroutineContexts.errorHandler())) {
            val roadMapResultMap = CasinoLobbyService.roadMapResultMap
            // A missing table number or result list ends the job without touching the stored map.
            val tableNo = data.tableNo ?: return@launch

            // 大小珠路单特殊，每一行都是独立的，像四个容器
            val result = updateRoadMapRowsResults(6, 4, data.result?.resultList ?: return@launch) {
                fun convertRow(it: String): MutableList<CasinoRoadMapItemData>? {
                    // Drops the first character and splits the rest into single characters.
                    // split("") leaves empty ends, and the blank filter removes them along with
                    // any spaces, so "xB456" becomes B, 4, 5, 6.
                    val originalArray = it.drop(1).split("").filter {
                        !it.isBlank()
                    }

                    // Any row that doesn't reduce to exactly four tokens yields null instead of a
                    // row.
                    if (originalArray.size != 4) return null
                    return mutableListOf<CasinoRoadMapItemData>().also {
                        when {
                            // Three equal point tokens take precedence over the first token, so B,
                            // 3, 3, 3 gives a green tie summary, not a banker one.
                            originalArray[1] == originalArray[2] && originalArray[2] == originalArray[3] -> {
                                it += CasinoRoadMapItemData(CasinoRoadMapItemType.BIG_SMALL_SUMMARY, "T").also {
                                    it.title = service.getI18nString(StringRes.summaryTieTitle)
                                    it.color = Color.parseColor("#00DC50")
                                }
                            }
                            // S takes the player title and blue, while B below takes the banker
                            // title and red.
                            originalArray[0].uppercase() == "S" -> {
                                it += CasinoRoadMapItemData(
                                    CasinoRoadMapItemType.BIG_SMALL_SUMMARY,
                                    originalArray[0].uppercase()
                                ).also {
                                    it.title = service.getI18nString(StringRes.summaryPlayerTitle)
                                    it.color = Color.parseColor("#0078FF")
                                }
                            }
                            originalArray[0].uppercase() == "B" -> {
                                it += CasinoRoadMapItemData(
                                    CasinoRoadMapItemType.BIG_SMALL_SUMMARY,
                                    originalArray[0].uppercase()
                                ).also {
                                    it.title = service.getI18nString(StringRes.summaryBankerTitle)
                                    it.color = Color.parseColor("#FF3C3C")
                                }
                            }
                            else -> return@also
                        }

                        // Point items follow the summary in their original order.
                        it += CasinoRoadMapItemData(CasinoRoadMapItemType.BIG_SMALL_POINT, originalArray[1])
                        it += CasinoRoadMapItemData(CasinoRoadMapItemType.BIG_SMALL_POINT, originalArray[2])
                        it += CasinoRoadMapItemData(CasinoRoadMapItemType.BIG_SMALL_POINT, originalArray[3])
                    }
                }

                convertRow(it)
            }
            // 更新路单
            roadMapResultMap[tableNo] = result
        }.join()
    }
}
