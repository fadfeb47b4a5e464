/*
 * Ranks tables only by game group, not by online count: NORMAL first, then SPEED, SEXY and
 * VIETNAM, and tables whose group resolves to null last.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGameGroupType
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGamingTableData

class OnlineCountComparator : Comparator<CasinoLobbyGamingTableData> {
        override fun compare(
            o1: CasinoLobbyGamingTableData,
            o2: CasinoLobbyGamingTableData
        ): Int {
            // The when covers every enum constant plus null, so adding a constant to
            // CasinoLobbyGameGroupType stops this compiling until it is mapped.
            val typeProvider1 = when (CasinoLobbyGameGroupType.fromCode(o1)) {
                CasinoLobbyGameGroupType.VIETNAM -> 3
                CasinoLobbyGameGroupType.SEXY -> 2
                CasinoLobbyGameGroupType.SPEED -> 1
                CasinoLobbyGameGroupType.NORMAL -> 0
                null -> -1
            }.let {
                when (it) {
                    3 -> 3
                    2 -> 2
                    1 -> 1
                    0 -> 0
                    else -> 4
                }
            }
            // This mapping must match the one above for the two ranks to be comparable.
            val typeProvider2 = when (CasinoLobbyGameGroupType.fromCode(o2)) {
                CasinoLobbyGameGroupType.VIETNAM -> 3
                CasinoLobbyGameGroupType.SEXY -> 2
                CasinoLobbyGameGroupType.SPEED -> 1
                CasinoLobbyGameGroupType.NORMAL -> 0
                null -> -1
            }.let {
                when (it) {
                    3 -> 3
                    2 -> 2
                    1 -> 1
                    0 -> 0
                    else -> 4
                }
            }
            // Ascending, so NORMAL (0) sorts before VIETNAM (3).
            return typeProvider1.compareTo(typeProvider2)
        }
    }
