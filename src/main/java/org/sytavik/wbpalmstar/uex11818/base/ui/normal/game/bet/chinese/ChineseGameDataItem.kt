package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese

/**
 * One entry a player can pick on the Chinese-style board: what it shows ([content]), the play it
 * bets on, and its place among all the board's entries ([position]).
 */
class ChineseGameDataItem {
    var content: String = ""
    var playCateCode: String? = null
    var playCode: String? = null
    var number: String? = null
    var lineCount: Int? = null
    var position: Int = 0
}
