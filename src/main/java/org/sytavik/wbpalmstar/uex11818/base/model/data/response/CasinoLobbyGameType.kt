/*
 * Maps a lobby table record to a game type, and each type carries its column and row counts.
 * fromData tests hallId before any gameId, so a record with hallId 3 becomes SOLAIRE whatever its
 * gameId. Any other record is matched on gameId alone.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

enum class CasinoLobbyGameType(val columns: Int, val rows: Int) {
    SOLAIRE(30, 6),
    VN_BACCARAT(10, 6), // 百家乐
    LUCKY_BACCARAT(10, 6), // 幸运百家乐
    BACCARAT(10, 6), // 百家乐
    LUCKY_COLOR_DISC(10, 6), // 幸运色碟
    COLOR_DISC(10, 6), // 色碟
    DICE(10, 6), // 骰宝
    LUCKY_BIG_SMALL(6, 4), // 幸运大小
    VN_BIG_SMALL(6, 4), // 越南大小
    VN_FISH_SHRIMP_CRAB(10, 3), // 鱼虾蟹
    FISH_SHRIMP_CRAB(10, 3), // 鱼虾蟹
    DRAGON_TIGER(10, 6), // 龙虎
    ROULETTE(10, 6), // 轮盘
    ;

    companion object {
        /**
         * gameId 7 and any id outside 1 to 13 have no branch. They fall through to null, as does a
         * record whose hallId and gameId are both null.
         */
        fun fromData(data: CasinoLobbyGamingTableData): CasinoLobbyGameType? = when {
            3 == data.hallId -> SOLAIRE
            1 == data.gameId -> BACCARAT
            2 == data.gameId -> COLOR_DISC
            3 == data.gameId -> DICE
            4 == data.gameId -> DRAGON_TIGER
            5 == data.gameId -> ROULETTE
            6 == data.gameId -> FISH_SHRIMP_CRAB
            8 == data.gameId -> VN_BIG_SMALL
            9 == data.gameId -> VN_FISH_SHRIMP_CRAB
            10 == data.gameId -> VN_BACCARAT
            11 == data.gameId -> LUCKY_COLOR_DISC
            12 == data.gameId -> LUCKY_BIG_SMALL
            13 == data.gameId -> LUCKY_BACCARAT
            else -> null
        }
    }
}
