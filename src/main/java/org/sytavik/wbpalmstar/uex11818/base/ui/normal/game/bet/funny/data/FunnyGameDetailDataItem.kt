package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.data

import com.squareup.moshi.JsonClass

/**
 * A betting cell of a funny game's board: its play, place and row length, page and area, whether
 * it flashes (and is flashing), and the chips on it (count, amount, amount bet).
 */
@JsonClass(generateAdapter = true)
class FunnyGameDetailDataItem {
    var playCateCode: String? = null

    var playCode: String? = null

    var position: Int? = null

    var lineCount: Int? = null

    var page: Int = 0

    var area: Int = 0

    var isRunFlick: Boolean = false

    var isFlick: Boolean = false

    var chipNum: Int = 0

    var chipAmount: Long = 0

    var chipBetAmount: Long = 0
}
