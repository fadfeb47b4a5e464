/*
 * Lists per-game rows of count and total money, plus a total; rows stays null when the answer
 * omits it.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UnsettleSummaryOutput : BaseOutput() {
    var rows: MutableList<UnsettleSummaryOutput.Data>? = null
    var total: Int? = null

    @JsonClass(generateAdapter = true)
    class Data {
        var gameId: Long? = null
        var count: Long? = null
        var totalMoney: Double? = null
    }
}
