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

    class RowsData {
    }
}
