package org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * 开奖列表
 */
@JsonClass(generateAdapter = true)
data class LastLotterysOutput(
  @Json(name = "t")
  val t: LastLotteryOutputData? = null,
  @Json(name = "rows")
  val rows: MutableList<TodayOpenGameData> = mutableListOf()
) : BaseResponseData()
