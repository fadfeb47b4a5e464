/*
 * Orders tables by the upper-cased first character of tableNo: letters first, then digits, then
 * everything else, each group ordered by the character itself.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGamingTableData

class GameRuleComparator : Comparator<CasinoLobbyGamingTableData> {
        override fun compare(
            o1: CasinoLobbyGamingTableData,
            o2: CasinoLobbyGamingTableData
        ): Int {
            // A missing or empty tableNo becomes a space, which falls in the last group.
            val character1 =
                o1.tableNo?.firstOrNull()?.uppercaseChar() ?: ' '
            // The prefix digit decides the group before the character does: "1A" < "1Z" < "20" <
            // "3 ".
            val string1 = if (character1.isLetter()) {
                "1$character1"
            } else if (character1.isDigit()) {
                "2$character1"
            } else {
                "3$character1"
            }
            val character2 =
                o2.tableNo?.firstOrNull()?.uppercaseChar() ?: ' '
            val string2 = if (character2.isLetter()) {
                "1$character2"
            } else if (character2.isDigit()) {
                "2$character2"
            } else {
                "3$character2"
            }
            // Only the first character counts, so "A1" and "a9" compare equal.
            return string1.compareTo(string2)
        }
    }
