/*
 * Models a discovery response whose optional payload t carries four nullable counts; totalCount
 * adds them, reading null as zero, so 2, null, 3, null gives 5.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DiscoverOutput(
    val t: Data? = null
) : BaseOutput() {

    @JsonClass(generateAdapter = true)
    data class Data(
        val activityCount: Int? = null,
        val rewardCount: Int? = null,
        val couponCount: Int? = null,
        val announcementCount: Int? = null
    ) {
        fun totalCount(): Int {
            return (activityCount ?: 0) + (couponCount ?: 0) + (rewardCount ?: 0) + (announcementCount ?: 0)
        }
    }

}
