package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One bet request of a lottery game: the round (turnNum), the game, the totals, and its bets.
 * bodyParams is written under the JSON name keyValuePair (see BetInputJsonAdapter).
 */
@JsonClass(generateAdapter = true)
class BetInput {
    @Json(name = "keyValuePair")
    var bodyParams: Map<String, String> = hashMapOf()
    var token: String? = null
    var betSrc: Int? = null
    var turnNum: String? = null
    var gameId: Int? = null
    var totalNums: String? = null
    var totalMoney: String? = null

    /** One bet: the play, its stake (money), odds and rebate, and what the player picked (betInfo). */
    @JsonClass(generateAdapter = true)
    class BetBean {
        var playId: Int = 0
        var money: String? = null
        var odds: Double = 0.0
        var rebate: Double = 0.0
        var betInfo: String? = null
        var playIds: String? = null
        var title: String? = null
        var selectedPlayType: String? = null
    }
}
