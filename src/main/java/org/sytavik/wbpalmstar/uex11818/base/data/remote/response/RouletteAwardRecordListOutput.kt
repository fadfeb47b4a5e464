package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** The reward log of the roulette (activity type 8), one page of it. */
class RouletteAwardRecordListOutput : BaseResponseData() {
    var rows: List<Data> = emptyList()

    class Data {
        var id: Long? = null
        var prizeName: String? = null
        var prizeSpec: Double? = null
        var rewardMoney: Double? = null
        /** 2, 3 and 4 are the records shown (applied, paid, expired). */
        var rewardStatus: Long? = null
        var createTime: String? = null
        /** When the record was made, in epoch milliseconds. */
        var createdAt: Long? = null
    }
}
