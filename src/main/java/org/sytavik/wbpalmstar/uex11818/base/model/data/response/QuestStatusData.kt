package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonClass

/**
 * The state of one quest reward: its delivery status, record and reward ids (old and V2) and
 * the quest's status.
 */
@JsonClass(generateAdapter = true)
data class QuestStatusData(
    val deliverStatus: Long?,
    val recordId: Long?,
    val rewardId: Long?,
    val status: Long?,
    val recordIdV2: String?,
    val rewardIdV2: String?
)
