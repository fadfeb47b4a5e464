package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** The user's roulette: draws left, the money gathered towards the limit, the period's end. */
class RouletteOutput : BaseResponseData() {
    var t: Data? = null

    class Data {
        var id: Long? = null
        var activityId: String? = null
        /** 1 running, 2 the limit is reached and the money can be withdrawn. */
        var status: Int? = null
        var playTimes: Long? = null
        var rewardMoney: Double? = null
        var rewardMoneyLimit: Double? = null
        var cycleDays: Int? = null
        var startTime: Long? = null
        var endTime: Long? = null
        /** The app-sort key and the link passed to the invite-friend dialog from the roulette page. */
        var promoteAppSort: String? = null
        var promotionLink: String? = null
    }
}
