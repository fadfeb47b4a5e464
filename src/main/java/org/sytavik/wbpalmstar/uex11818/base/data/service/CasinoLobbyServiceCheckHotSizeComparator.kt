/*
 * Comparator for lobby table data that compares only each table's result online count.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGamingTableData

// Orders tables by online count, highest first.
class CasinoLobbyServiceCheckHotSizeComparator : java.util.Comparator<CasinoLobbyGamingTableData> {

    override fun compare(
        o1: CasinoLobbyGamingTableData,
        o2: CasinoLobbyGamingTableData
    ): Int {
        // The arguments are swapped to reverse the order, and compareValues ranks null lowest, so
        // tables without a count sort last.
        return compareValues(o2.result?.onlineCount, o1.result?.onlineCount)
    }

}
