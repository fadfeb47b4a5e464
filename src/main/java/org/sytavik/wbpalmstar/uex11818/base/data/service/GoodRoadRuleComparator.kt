/*
 * Orders tables by the ordinal of their good road counter's target type, ascending.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGamingTableData

class GoodRoadRuleComparator : Comparator<CasinoLobbyGamingTableData> {
        override fun compare(
            o1: CasinoLobbyGamingTableData,
            o2: CasinoLobbyGamingTableData
        ): Int {
            // compareValues puts null first, so tables with no counter or no target type sort
            // before any that have one.
            return compareValues(
                o1.goodRoadCounter?.targetGoodRoadType?.ordinal,
                o2.goodRoadCounter?.targetGoodRoadType?.ordinal
            )
        }
    }
