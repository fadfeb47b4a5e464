/*
 * Moshi-generated robot bet answer: a bet end time and three lists of BallNumsList entries. Each
 * entry is one bettor's summary and holds its own list of Play bets with odds, rebate and money
 * limits. The lists default to empty, so a missing key reads as no entries rather than null.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ChatRobotBetOutput {
    var betEndTime: String? = null
    var ballNums5: MutableList<ChatRobotBetOutput.BallNumsList> = mutableListOf()
    var ballNums6: MutableList<ChatRobotBetOutput.BallNumsList> = mutableListOf()
    var ballNums7: MutableList<ChatRobotBetOutput.BallNumsList> = mutableListOf()

    @JsonClass(generateAdapter = true)
    class BallNumsList {
        var gameId: Int? = null
        var platCode: String? = null
        var totalNums: Int? = null
        var nickName: String? = null
        var betId: Long? = null
        var totalMoney: Double? = null
        // Non-null with a default of 0, unlike its nullable neighbours, so a missing key and an id
        // of 0 look the same.
        var playCateId: Int = 0
        var turnNum: String? = null
        var winRate: String? = null
        var betList: MutableList<ChatRobotBetOutput.Play> = mutableListOf()
        var maxBetMoney: Double? = null
        var betMoney: Double? = null
        var predictorId: Int? = null
        var isClose: Boolean? = null
    }

    @JsonClass(generateAdapter = true)
    class Play {
        /**
         * Play's numeric fields default to 0 or 0.0, so an absent value can't be told apart from a
         * real zero.
         */
        var id: Int = 0
        var turnNum: String? = null
        var playId: Int = 0
        var money: Double = 0.0
        var betInfo: String? = null
        var playIds: String? = null
        var odds: Double = 0.0
        var rebate: Double = 0.0
        var playCateId: Int = 0
        var playName: String? = null
        var orderNo: String? = null
        var gameId: Int = 0
        var maxMoney: Double = 0.0
        var minMoney: Double = 0.0
    }
}
