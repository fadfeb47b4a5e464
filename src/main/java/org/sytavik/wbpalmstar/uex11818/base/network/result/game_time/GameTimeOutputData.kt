package org.sytavik.wbpalmstar.uex11818.base.network.result.game_time

/**
 * A game's current turn: its number, when betting opens and closes and when it is drawn (server
 * milliseconds), and the server clock when sent; closeStartTime..closeEndTime is the period the
 * game is closed (no betting, the live game shows its offline notice), when it has one.
 */
class GameTimeOutputData {
    var gameId: Long? = null
    var turnNum: String? = null
    var betStartTime: Long? = null
    var betEndTime: Long? = null
    var openTime: Long? = null
    /** When the turn before was drawn. */
    var lastOpenTime: Long? = null
    var serverTime: Long? = null
    var closeStartTime: Long? = null
    var closeEndTime: Long? = null
}
