package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese

import com.squareup.moshi.JsonClass

/**
 * The Chinese-style play board of a game, as the config serves it: its groups ([data]), the
 * board type, the number range switch, the selection limits and the play-code map.
 */
@JsonClass(generateAdapter = true)
class GamesPlayData {
    var data: MutableList<GameType>? = null
    var type: Int? = null
    var isShowNumberRange: Boolean? = null
    var max_count: Int? = null
    var min_count: Int? = null
    var playCodeMap: Map<String, String>? = null

    /** One group of the board: its title, style and play items. */
    @JsonClass(generateAdapter = true)
    class GameType {
        var title: String? = null
        var style: Int? = null
        var items: MutableList<PlayItems>? = null
    }

    /** One play of a group: its codes, how many to a line and the entries ([dataItems]). */
    @JsonClass(generateAdapter = true)
    class PlayItems {
        var lineCount: Int? = null
        var style: Int? = null
        var dataItems: ArrayList<String>? = null
        var number: String? = null
        var playCateCode: String? = null
        var playCode: String? = null
    }
}
