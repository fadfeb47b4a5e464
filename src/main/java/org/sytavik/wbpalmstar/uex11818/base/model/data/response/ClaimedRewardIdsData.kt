package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonClass

/**
 * Which rewards a claim-all request could claim and which it could not, by old and V2 ids.
 */
@JsonClass(generateAdapter = true)
data class ClaimedRewardIdsData(
    val successRewardIds: List<String?>?,
    val failedRewardIds: List<String?>?,
    val successV2RewardIds: List<String?>?,
    val failedV2RewardIds: List<String?>?,
)
