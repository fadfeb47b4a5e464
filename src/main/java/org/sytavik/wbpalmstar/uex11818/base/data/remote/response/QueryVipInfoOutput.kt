package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** The user's VIP state: level, growth towards the next level, the levels' privileges. */
class QueryVipInfoOutput : BaseResponseData() {
    var t: Data? = null

    class Data {
        var vipLevel: Int? = null
        var vipGrowth: Double? = null
        var accumulativeVipGrowth: Double? = null
        var growth: Double? = null
        var validBet: Double? = null
        /** "1" when a level can be lost again (relegation). */
        var relegationSwitch: String? = null
        var promotionTurnoverRatio: Double? = null
        var weeklyTurnoverRatio: Double? = null
        var monthlyTurnoverRatio: Double? = null
        var vipPrivilegeList: List<VipPrivilege>? = null
        var zenvoDexAdditionList: List<ZenvoDexAddition>? = null
    }
}
