package org.sytavik.wbpalmstar.uex11818.base.network.result.follow

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** The amount followed so far on a shared bet plan (project) for a turn. */
class GetFollowPlanProjectMoneyOutput : BaseResponseData() {
    var t: Data? = null

    class Data {
        var projectId: String? = null
        var turnNum: String? = null
        var followMoney: Double? = null
    }
}
