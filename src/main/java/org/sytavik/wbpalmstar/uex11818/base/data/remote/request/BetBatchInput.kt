package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PlayDataOutput

/**
 * Several lottery bets sent at once. bodyParams is written under the JSON name keyValuePair
 * (see BetBatchInputJsonAdapter).
 */
@JsonClass(generateAdapter = true)
class BetBatchInput {
    @Json(name = "keyValuePair")
    var bodyParams: Map<String, String> = hashMapOf()

    /** One bet of the batch: its game and round, the totals, the play, stake, odds and rebate. */
    @JsonClass(generateAdapter = true)
    class LotteryBets {
        var betSrc: String? = null
        var gameId: String? = null
        var turnNum: String? = null
        var totalNums: String? = null
        var totalMoney: String? = null
        var play: PlayDataOutput.Play? = null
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
