/*
 * Counts how often each digit appears in a table's first 100 results and replaces that table's
 * entry in fscAnalysisMap with the counts; a null result list leaves the entry empty.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGamingTableData

internal fun updateFishShrimpCrabAnalysis(data: CasinoLobbyGamingTableData) {
    CasinoLobbyService.fscAnalysisMap.getOrPut(data.tableNo ?: return) { mutableMapOf() }.apply {
        clear()
        putAll(
            data.result?.resultList?.take(100)
                ?.flatMap { re ->
                    re.split("")
                }?.mapNotNull {
                    it.toIntOrNull()
                }?.groupingBy {
                    it
                }?.eachCount() ?: emptyMap()
        )
    }
}
