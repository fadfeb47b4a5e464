/*
 * Wraps another comparator and breaks its ties by online count, with the highest count first.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGamingTableData

class OnlineCountThenByDescendingComparator(
        private val thenByDescending: Comparator<CasinoLobbyGamingTableData>
    ) : Comparator<CasinoLobbyGamingTableData> {
        override fun compare(
            o1: CasinoLobbyGamingTableData,
            o2: CasinoLobbyGamingTableData
        ): Int {
            var compare = thenByDescending.compare(o1, o2)
            if (compare == 0) {
                // The arguments are swapped to sort descending, so 120 comes before 45; a null
                // count counts as smallest and sorts last.
                compare =
                    compareValues(o2.result?.onlineCount, o1.result?.onlineCount)
            }
            return compare
        }
    }
