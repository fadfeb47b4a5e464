package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** The answer to redeeming a promo code. */
class PromotionCodeRedeemOutput : BaseResponseData() {
    var t: Data? = null

    /** What the code gave. */
    class Data {
        var prizeTotal: Double? = null
    }
}
