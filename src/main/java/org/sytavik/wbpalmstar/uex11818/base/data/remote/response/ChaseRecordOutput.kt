/*
 * Page of chase records: rows of RowsData, each with order, game and play names, pick, time,
 * money, stopWin and status, plus a total. RowsData has no per-turn list, and ChaseBets is
 * declared here though no field of this class holds it.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ChaseRecordOutput : BaseOutput() {
    var rows: MutableList<ChaseRecordOutput.RowsData>? = null
    var total: Int? = null

    @JsonClass(generateAdapter = true)
    class ChaseBets {
        var id: Int? = null
        var chaseId: Int? = null
        var turnNum: String? = null
        var multiple: Int? = null
        var status: Int? = null
        var addTime: Long? = null
        var updateTime: Long? = null
        var totalMoney: Double? = null
        var remark: String? = null
    }

    /**
     * Unlike ChaseRecordDetailOutput.RowsData, it has no playCate, play or userBets fields.
     */
    class RowsData {
        var id: Int? = null
        var orderNo: String? = null
        var gameId: Int? = null
        var gameName: String? = null
        var playCateName: String? = null
        var playName: String? = null
        var num: Int? = null
        var betInfo: String? = null
        var addTime: Long? = null
        var totalMoney: Double? = null
        var stopWin: Int? = null
        var status: Int? = null
    }
}
