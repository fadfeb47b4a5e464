package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese

/**
 * A cell of a Chinese game's board, as FunnyGameDetailDataItemJsonAdapter reads and writes it:
 * its content and number, play, place and row length, whether it is blocked or flashes, and the
 * chips on it (count, amount).
 */
class FunnyGameDetailDataItem {
    var content: String? = null
    var playCateCode: String? = null
    var playCode: String? = null
    var position: Int? = null
    var number: String? = null
    var lineCount: Int? = null
    var block: Boolean = false
    var isRunFlick: Boolean = false
    var isFlick: Boolean = false
    var chipNum: Int = 0
    var chipAmount: Long = 0
}
