package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReturnEventRewardLog(
    var id: String? = null,
    var prizeType: String? = null,
    var prizeSpec: String? = null,
    var rewardStatus: Int
) {
    /** The status as the screens read it; null for a code no status has. */
    val returnEventStatus: ReturnEventStatus? get() = ReturnEventStatus.toEnum(rewardStatus)
}
