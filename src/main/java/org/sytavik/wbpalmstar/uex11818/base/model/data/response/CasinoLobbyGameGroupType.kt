/*
 * Maps a table's integer gaming-type code to a group constant, or null for an unlisted code such
 * as 3.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

enum class CasinoLobbyGameGroupType(val code: Int) {
    NORMAL(0),
    SPEED(1),
    SEXY(2),
    VIETNAM(4);

    companion object {
        fun fromCode(data: CasinoLobbyGamingTableData): CasinoLobbyGameGroupType? {
            return entries.associateBy { it.code }[data.gamingType]
        }
    }
}
