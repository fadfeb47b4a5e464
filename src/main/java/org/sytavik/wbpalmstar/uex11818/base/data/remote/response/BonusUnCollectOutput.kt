package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * A reward waiting to be collected (roulette, scheduled red envelope): its name and amount, and
 * floatButton "1" when the floating timing button is to be shown for it.
 */
class BonusUnCollectOutput : BaseResponseData() {
    var t: Data? = null

    class Data {
        var name: String? = null
        var reward: String? = null
        var floatButton: String? = null
    }
}
