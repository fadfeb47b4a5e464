package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** The rewards the user drew in one roulette period. */
class RouletteRewardListOutput : BaseResponseData() {
    var rows: List<Data> = emptyList()

    class Data {
        var id: Long? = null
        var prizeName: String? = null
        var prizeSpec: Double? = null
        var rewardMoney: Double? = null
        var createTime: String? = null
        /** When the reward was drawn, in epoch milliseconds. */
        var createdAt: Long? = null
    }
}
