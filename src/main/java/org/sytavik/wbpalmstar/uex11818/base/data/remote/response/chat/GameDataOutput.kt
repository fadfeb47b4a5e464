/*
 * Groups two Moshi-generated records: a game type with a sort weight and a games string, and a
 * play category tied to a gameId.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonClass

class GameDataOutput {

    @JsonClass(generateAdapter = true)
    class GameType {
        var id: Int? = null
        var name: String? = null
        var sort: Double? = null
        var games: String? = null
    }

    @JsonClass(generateAdapter = true)
    class PlayCate {
        var id: Int? = null
        var name: String? = null
        var gameId: Int? = null
        var code: String? = null
        var isShow: Int? = null
    }
}
