package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.Json
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** The home page's latest rewards (who won how much in which game). */
data class IndexRewardRecordData(
    @Json(name = "t") val rewardRecordList: List<RewardRecordData>? = null
) : BaseResponseData()
