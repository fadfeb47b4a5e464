package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import java.io.Serializable

/**
 * The answer to a red envelope rain grab (/api/front/redenp/rain/snatch): success with the
 * amount grabbed, or a failure whose msg says why; code 0 with t's bet and recharge amounts when
 * the user has not yet bet or recharged enough to take part. It travels to the result dialogs as
 * a Serializable argument.
 */
class GrabRedEnpOutput : Serializable {
    var success: Boolean? = null
    var msg: String? = null
    var code: Int? = null
    var t: Data? = null

    class Data : Serializable {
        /** The amount grabbed. */
        var grabMoney: Double? = null
        /** What the user has bet, against betMoney required. */
        var userBetMoney: Double? = null
        var betMoney: Double? = null
        /** What the user has recharged, against rechMoney required. */
        var userRechMoney: Double? = null
        var rechMoney: Double? = null
    }
}
