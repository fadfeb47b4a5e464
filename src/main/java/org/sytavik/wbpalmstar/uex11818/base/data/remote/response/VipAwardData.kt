package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

/**
 * One VIP award record. isClickLock is not sent by the server: the screen sets it while a claim
 * is in flight, so a second tap does nothing.
 */
@JsonClass(generateAdapter = true)
data class VipAwardData(
    val achieveGrowth: Int? = null,
    val amount: Int? = null,
    val currentGrowth: Int? = null,
    val id: Int? = null,
    val current: Boolean? = null,
    val operator: String? = null,
    val platformId: Int? = null,
    val remark: String? = null,
    val reviewTime: String? = null,
    val statDate: String? = null,
    var status: Int? = null,
    val type: Int? = null,
    val updateTime: String? = null,
    val userId: Int? = null,
    val userName: String? = null,
    val vipLevel: Int? = null
) {
    var isClickLock: Boolean = false
}
