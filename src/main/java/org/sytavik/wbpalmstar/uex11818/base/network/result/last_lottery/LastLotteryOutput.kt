package org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * 开奖结果: the latest draw of one game in "t".
 */
@JsonClass(generateAdapter = true)
data class LastLotteryOutput(
    @Json(name = "t")
    val t: LastLotteryOutputData? = null
) : BaseResponseData()
