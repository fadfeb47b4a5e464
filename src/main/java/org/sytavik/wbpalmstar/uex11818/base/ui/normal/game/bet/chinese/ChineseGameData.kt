package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese

/** One group of the Chinese-style board as the screen shows it: title, style and its entries. */
class ChineseGameData {
    var title: String = ""
    var list: MutableList<ChineseGameDataItem> = mutableListOf()
    var style: Int? = null
}
