package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.data

import com.squareup.moshi.JsonClass

/**
 * A funny game's board as its JSON file describes it: the groups of plays, the game type, whether
 * a number range shows and its bounds, and the play codes' map.
 */
@JsonClass(generateAdapter = true)
class FunnyGameJsonData {
    var data: MutableList<GameType>? = null

    var type: Int? = null

    var isShowNumberRange: Boolean? = null

    var max_count: Int? = null

    var min_count: Int? = null

    var playCodeMap: Map<String, String>? = null

    /**
     * A titled group of plays, laid out in a FunnyGameDetailItemStyle (style).
     */
    @JsonClass(generateAdapter = true)
    class GameType {
        var title: String? = null

        var style: Int? = null

        var items: MutableList<PlayItems>? = null
    }

    /**
     * A row of plays: how many a line, its style, and its plays.
     */
    class PlayItems {
        var lineCount: Int? = null

        var style: Int? = null

        var dataItems: MutableList<DataItem>? = null
    }

    /**
     * One play: its category code and code.
     */
    @JsonClass(generateAdapter = true)
    class DataItem {
        var playCateCode: String? = null

        var playCode: String? = null
    }
}
