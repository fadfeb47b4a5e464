package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.data

import com.squareup.moshi.JsonClass

/**
 * A titled group of a funny game's cells, laid out in a FunnyGameDetailItemStyle (style).
 */
@JsonClass(generateAdapter = true)
class FunnyGameData {
    var title: String? = null

    var list: MutableList<FunnyGameDataItem>? = null

    var style: Int? = null
}
