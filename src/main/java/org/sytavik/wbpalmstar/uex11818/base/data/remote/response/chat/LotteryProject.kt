/*
 * Moshi-generated entry of ChatPlanPushOutput's plan list. Every field is text defaulting to
 * empty, except betEndTime, which is nullable.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LotteryProject {
    var id: String = ""
    var planNumberType: String = ""
    var turnNumType: String = ""
    var turnNumRange: String = ""
    var planNumber: String = ""
    var winStatus: String = ""
    var currentTurnSort: String = ""
    var turnNum: String = ""
    /**
     * This is text, not a Boolean, so callers must compare it as a string.
     */
    var isLong: String = ""
    var hintCount: String = ""
    var betEndTime: String? = null
}
