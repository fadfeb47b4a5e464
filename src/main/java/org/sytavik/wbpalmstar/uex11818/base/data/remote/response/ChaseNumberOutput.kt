/*
 * Answer listing the turns a chase can cover. Each ChaseData row gives a turn's number, its bet
 * start and end times, open time, date, remark and the server time. ChaseSelectData is a separate
 * per-turn record with selection, multiple, amount and profit fields, and nothing in this file
 * fills it from rows.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseNumberOutput.ChaseData
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseNumberOutput.ChaseSelectData

@JsonClass(generateAdapter = true)
class ChaseNumberOutput : BaseOutput() {
    var rows: MutableList<ChaseNumberOutput.ChaseData>? = null

    @JsonClass(generateAdapter = true)
    class ChaseData {
        var id: Int? = null
        var gameId: Int? = null
        var turnNum: String? = null
        var betStartTime: Long? = null
        var betEndTime: Long? = null
        var openTime: Long? = null
        var turnDate: Long? = null
        var remark: String? = null
        var serverTime: Long? = null
    }

    @JsonClass(generateAdapter = true)
    class ChaseSelectData {
        var isSelect: Boolean? = null
        var multiple: Long? = null
        var turnNum: String? = null
        var remark: String? = null
        var betAmount: Long? = null
        /**
         * The only non-null field of ChaseSelectData; it stays false until set.
         */
        var moreInfoOpen: Boolean = false
        var profit: Long? = null
        var profit_range: Double? = null
    }
}
