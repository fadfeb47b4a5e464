/*
 * Holds one activity record that Moshi decodes from a remote JSON response, with its image,
 * prizes, continuous configs and rescue fund config nested inside.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

/**
 * Every field except read defaults to null when its key is absent, while read defaults to true.
 */
@JsonClass(generateAdapter = true)
data class Activity(
    val activityId: Long? = null,
    val activityName: String? = null,
    val activityType: Int? = null,
    val timeType: Int? = null,
    val beginTime: String? = null,
    val endTime: String? = null,
    val sort: Int? = null,
    val deviceLimit: String? = null,
    val read: Boolean = true,
    val continuousConfigs: List<ContinuousConfig>? = null,
    val activityImage: ActivityImage? = null,
    val prizeList: List<Prize>? = null,
    val rescueFundConfig: RescueFundConfig? = null
)
