/*
 * Bet daily report answer with success, msg and code, plus rows of per-game figures (name, rebate,
 * money totals, count) and a total.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BetDailyReportOutput : BaseOutput() {
    var rows: MutableList<BetDailyReportOutput.Data>? = null
    var total: Int? = null

    /**
     * One row of the report; any of its fields may be missing.
     */
    @JsonClass(generateAdapter = true)
    class Data {
        var gameId: Long? = null
        var gameName: String? = null
        var rewardRebate: Double? = null
        var rebateMoney: Double? = null
        var totalMoney: Double? = null
        var count: Int? = null
    }
}
