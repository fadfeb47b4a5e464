package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** The latest winners of the roulette, shown as a scrolling list. */
class RouletteWinningListOutput : BaseResponseData() {
    var rows: List<Data> = emptyList()

    class Data {
        var userName: String? = null
        /** The winner's masked phone number, shown in the winners list. */
        var phone: String? = null
        /** The amount the winner reached, shown beside the phone number. */
        var activityReachMoney: Double? = null
        var prizeName: String? = null
        var prizeSpec: Double? = null
        var rewardMoney: Double? = null
        var createTime: String? = null
    }
}
