package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

/** The three VIP award lists; the server always sends all three. */
@JsonClass(generateAdapter = true)
data class VipAwardListData(
    val promotionAwardList: List<VipAwardData>,
    val weeklyAwardRecord: List<VipAwardData>,
    val monthlyAwardRecord: List<VipAwardData>
)
