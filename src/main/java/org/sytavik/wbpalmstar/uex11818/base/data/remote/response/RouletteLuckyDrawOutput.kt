package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** One draw of the roulette: the prize it stopped on and the money it added. */
class RouletteLuckyDrawOutput : BaseResponseData() {
    var t: Data? = null

    class Data {
        var prizeId: Long? = null
        var rewardMoney: Double? = null
        var playTimes: Long? = null
    }
}
