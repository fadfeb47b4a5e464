package org.sytavik.wbpalmstar.uex11818.base.network.result.game_time

/**
 * The betting window of one game in the all-games time list, keyed by gameId: betting runs from
 * betStartTime to betEndTime (server milliseconds; serverTime is the server clock when sent), and
 * lastTurnNum/lastOpenNum are the previous turn and its drawn numbers.
 * Built by Moshi's Kotlin reflection adapter.
 */
data class GameTimeAllOutputData(
    var gameId: Int = 0,
    var betStartTime: Long? = null,
    var betEndTime: Long? = null,
    var serverTime: Long? = null,
    var lastTurnNum: String? = null,
    var lastOpenNum: String? = null
)
