/*
 * Orders lobby gaming tables by a fixed rank taken from each table's game group and game type.
 * Vietnam-group or VN baccarat tables come first, then lucky baccarat, then the SEXY, SPEED and
 * NORMAL groups, and everything else last. Both sides are ranked by the same chain of checks and
 * the ranks compared as integers, so tables of equal rank compare as 0.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGameGroupType
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGameType
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGamingTableData

class BaccaratRuleComparator : Comparator<CasinoLobbyGamingTableData> {
        override fun compare(
            o1: CasinoLobbyGamingTableData,
            o2: CasinoLobbyGamingTableData
        ): Int {
            val type1 = CasinoLobbyGameType.fromData(o1)
            val typeProvider1 = CasinoLobbyGameGroupType.fromCode(o1)
            // The checks run in order and the first match wins, so a LUCKY_BACCARAT table in the
            // SEXY group ranks 1, not 2, and a VN_BACCARAT table ranks 0 whatever its group.
            val typeProvider1Sort = if (
                typeProvider1 == CasinoLobbyGameGroupType.VIETNAM ||
                type1 == CasinoLobbyGameType.VN_BACCARAT
            ) {
                0
            } else if (type1 == CasinoLobbyGameType.LUCKY_BACCARAT) {
                1
            } else if (typeProvider1 == CasinoLobbyGameGroupType.SEXY) {
                2
            } else if (typeProvider1 == CasinoLobbyGameGroupType.SPEED) {
                3
            } else if (typeProvider1 == CasinoLobbyGameGroupType.NORMAL) {
                4
            } else {
                // Anything not matched, including a table whose group resolves to nothing, ranks
                // 5.
                5
            }

            // This chain must stay identical to the one above, or the two ranks stop being
            // comparable.
            val type2 = CasinoLobbyGameType.fromData(o2)
            val typeProvider2 = CasinoLobbyGameGroupType.fromCode(o2)
            val typeProvider2Sort = if (
                typeProvider2 == CasinoLobbyGameGroupType.VIETNAM ||
                type2 == CasinoLobbyGameType.VN_BACCARAT
            ) {
                0
            } else if (type2 == CasinoLobbyGameType.LUCKY_BACCARAT) {
                1
            } else if (typeProvider2 == CasinoLobbyGameGroupType.SEXY) {
                2
            } else if (typeProvider2 == CasinoLobbyGameGroupType.SPEED) {
                3
            } else if (typeProvider2 == CasinoLobbyGameGroupType.NORMAL) {
                4
            } else {
                5
            }
            // Ascending, so rank 0 sorts before rank 5.
            return typeProvider1Sort.compareTo(typeProvider2Sort)
        }
    }
