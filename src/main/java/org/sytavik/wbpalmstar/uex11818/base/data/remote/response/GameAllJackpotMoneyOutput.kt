/*
 * Jackpot amounts for many games at once: t maps string keys to each game's jackpot record.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GameAllJackpotMoneyOutput : BaseOutput() {
    /**
     * Starts as an empty map rather than null, so readers need no null check.
     */
    var t: MutableMap<String, GameAllJackpotMoneyOutput.GameJackpotMoney> = mutableMapOf()

    @JsonClass(generateAdapter = true)
    class GameJackpotMoney {
        var gameId: String? = null
        var gameCode: String? = null
        var turnNum: String? = null
        var platformId: String? = null
        // Kept as a string; parse it before doing any arithmetic.
        var money: String? = null
        var gameName: String? = null
    }
}
